/*
 * Merges every input node into one feed, taking the title, description and link from the step's
 * attributes or, when an attribute is absent, from the default registered in the "aggregateFeeds"
 * step metadata. Each call stamps the merged feed with a fresh "urn:uuid:" identifier and logs its
 * start and end. Any failure in the merge is logged and rethrown unchecked, which stops the
 * pipeline run.
 */
package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;

import zero.assemble.flow.feed.utils.FeedUtils;
import zero.assemble.flow.metadata.Metadata;
import zero.assemble.flow.util.FlowNamespaceContext;
import zero.assemble.flow.util.PipeLineMetaData;
import zero.assemble.flow.util.PipelineMetadataParser;

/**
 * The Step used to aggregate feeds together.
 * @Attribute title: the feed title 
 * @Attribute description: the description of the feed
 * @Attribute link: the HTML page for this feed
 */
public class AggregateFeedsStep implements IStep {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String CLASS_NAME = AggregateFeedsStep.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	@Override
	public Node execute(Map<String, String> attributes, Map<String, Node> inputs,
			FlowNamespaceContext nsContext) {
		Node feed = null;
		
		// The metadata is looked up on every call and is only used to supply defaults for
		// attributes missing from the map.
		PipeLineMetaData metadata = PipelineMetadataParser.instance.getStepMetadata("aggregateFeeds");

		String title = getAttribute(attributes, metadata, "title");
		String description = getAttribute(attributes, metadata, "description");
		String link = getAttribute(attributes, metadata, "link");
		
		// Feeds are passed in the map's iteration order, which StepActivity keeps as the inputs
		// are declared.
		Collection<Node> feeds = inputs.values();
		try {
			logger.logp(Level.INFO, CLASS_NAME, "execute", PipelineMessage.getString("START_TO_AGGREGATE_FEEDS"), new Object[] {title, description, link});
			// A new identifier is made for each execution, so two runs over the same inputs give
			// feeds with different ids.
			String uuid = UUID.randomUUID().toString();
			
			feed = FeedUtils.aggregateFeeds(feeds, title, description, link, "urn:uuid:" + uuid);
			
			logger.logp(Level.INFO, CLASS_NAME, "execute", PipelineMessage.getString("END_AGGREGATE_FEEDS"), new Object[] {title, description, link});
		} catch (Exception e) {
			logger.logp(Level.WARNING, "AggregateFeedsStep", "execute", PipelineMessage.getString("AGGREGATE_FEEDS_ERROR"));
			// IStep.execute declares no checked exceptions, so the cause is wrapped to carry it
			// out of the step.
			throw new RuntimeException(e);
		}
		return feed;
	}
	
	/**
	 * Uses containsKey rather than a null check, so a key present with a null value yields null
	 * and not the default.
	 */
	private String getAttribute(Map<String, String> attributes, Metadata metadata, String name) {
		String value;
		if (attributes.containsKey(name)) {
			value = attributes.get(name); 
		} else {
			// Example: with attributes {title=News}, title is "News" while description and link
			// come from the metadata defaults.
			value = metadata.getAttribute(name).getDefaultValue();
		}
		
		return value;
	}


}
