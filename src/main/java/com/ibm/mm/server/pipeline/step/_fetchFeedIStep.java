/*
 * Returns the parsed cached feed that StepActivity loads into the flow context and binds as the
 * "cachedFeed" input. Fails with NO_CACHED_FEED when that input is null.
 */
package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.util.Map;
import java.util.logging.Logger;

import org.w3c.dom.Node;

import zero.assemble.flow.util.FlowNamespaceContext;

public class _fetchFeedIStep implements IStep {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String CLASS_NAME = _fetchFeedIStep.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	@Override
	public Node execute(Map<String, String> attributes,
			Map<String, Node> inputs, FlowNamespaceContext nsContext) {
		// Looked up by name rather than position, because StepActivity declares this input with
		// the name cachedFeed.
		Node feed = inputs.get(Constants.CACHED_FEED);
		if (feed == null) {
			throw new IllegalArgumentException(PipelineMessage.getString("NO_CACHED_FEED"));
		}
		return feed;
	}
}
