package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.message.PipelineMessage;
import com.ibm.mm.server.pipeline.step.utils.FeedOperator;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;

import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.FlowNamespaceContext;

/**
 * The step that is used to enrich the entries with the service. the attributes it contains are
 * <ul>
 * <li>service: the service url to fetch data</li>
 * <li>append: the value of the 'append' attribute in the pipeline.xml</li>
 * <li>set: the value of the 'set' attribute in the pipeline.xml </li>
 * </ul>
 */
public class EnrichStep implements IStep {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String CLASS_NAME = EnrichStep.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	@Override
	public Node execute(Map<String, String> attributes, Map<String, Node> inputs,
			FlowNamespaceContext nsContext) {
		Node result = null;
		Node feed = null;
		if (inputs == null || inputs.size() != 1) {
			throw new IllegalArgumentException(PipelineMessage.getString("ENRICH_ILLEGAL_INPUT"));
		} 

		// The input is cloned so the operator works on a copy and the node held in the flow
		// context is not changed.
		feed = DOMUtils.instance.cloneNode(inputs.get("1"));
		
		String service = attributes.get("service");
		String append = attributes.get("append");
		String set = attributes.get("set");
		
		FeedOperator operator = new FeedOperator(feed, nsContext);
		try {
			logger.logp(Level.FINEST, CLASS_NAME, "execute", PipelineMessage.getString("START_TO_ENRICH", service, append, set));
			// Only the enrich arguments are given. The query arguments are null and top is -1, the
			// same value QueryStep uses when top is absent.
			result = operator.query(null, null, null, null, -1, null, null, service, append, set);
			logger.logp(Level.FINEST, CLASS_NAME, "execute", PipelineMessage.getString("END_TO_ENRICH"), new Object[] {service, append, set});
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "execute", PipelineMessage.getString("ENRICH_ERROR", service, append, set));
			throw new RuntimeException(e);
		}
		
		return result;
	}

}
