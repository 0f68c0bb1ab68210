/*
 * Fetches an XML feed from the "url" attribute, passing any cookie attribute along. When the first
 * Atom entry's content has a src attribute, the feed is rewritten through an XSLT stylesheet built
 * from the preProcessFeed.vm template. Fetch and transform failures don't stop the pipeline: they
 * are logged and replaced by an empty feed with an error message. HTTP client failures get an
 * access-error message and any other exception gets an invalid-URL message. A missing or blank url
 * is rejected with an exception instead.
 */
package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.message.PipelineMessage;
import com.ibm.mm.server.pipeline.step.utils.HttpClientException;
import com.ibm.mm.server.pipeline.step.utils.XPathUtils;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.xpath.XPathConstants;

import org.apache.velocity.VelocityContext;
import org.w3c.dom.Node;

import zero.assemble.flow.feed.utils.FeedFetcher;
import zero.assemble.flow.feed.utils.FeedUtils;
import zero.assemble.flow.util.FlowNamespaceContext;
import zero.assemble.flow.xslt.XSLTGenerator;

/**
 * The implementation of the step that fetch a XML feed from a URL.
 */
public class FetchFeedStep implements IStep {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String CLASS_NAME = FetchFeedStep.class.getCanonicalName();
 
	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	/**
	 * Template name handed to XSLTGenerator to produce the preprocessing stylesheet.
	 */
	private final String PRE_PRO_PUREXML_STYLESHEET = "preProcessFeed.vm";

	@Override
	public Node execute(Map<String, String> attributes, Map<String, Node> inputs,
			FlowNamespaceContext nsContext) {
		String url = attributes.get(Constants.URL);
		
		// Trimming means a value of only spaces is rejected as well.
		if (url == null || "".equals(url.trim())) {
			throw new IllegalArgumentException(PipelineMessage.getString("ILLEGAL_ARGMENT_EXCEPTION"));
		}
		
		// StepActivity copies this from the flow context for fetchFeed steps; it may be null.
		String cookie = attributes.get(Constants.COOKIE);
		
		Node result = null;
		logger.logp(Level.FINEST, CLASS_NAME, "execute", PipelineMessage.getString("START_FETCH_FEED", url));
		try {
			result = FeedFetcher.instance.fetch(url, cookie);

			// The path is relative to the fetched node, with the atom prefix resolved through
			// nsContext. A STRING evaluation yields "" when nothing matches.
			String res = (String)XPathUtils.createXPath(nsContext).evaluate("./atom:entry[1]/atom:content/@src",
					result, XPathConstants.STRING);
			
			// Example: if the first entry holds <content src="..."/>, res is non-empty and the
			// feed is transformed; inline content leaves it as fetched.
			if (res != null && !res.equals("")) {
				result = preProcessFeedUsingLinkage(result); 
			}				
		} catch (HttpClientException e) {
			logger.logp(Level.WARNING, CLASS_NAME, "execute", PipelineMessage.getString("FETCH_FEED_EXCEPTION", url, e.getMessage()));
			result = FeedUtils.createEmptyFeed(PipelineMessage.getString("FEED_URL_ACCESS_ERROR", url));
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASS_NAME, "execute", PipelineMessage.getString("FETCH_FEED_EXCEPTION", url, e.toString()));
			result = FeedUtils.createEmptyFeed(PipelineMessage.getString("FEED_URL_INVALID", url));
		} 
		// Reached after a successful fetch and after both fallbacks.
		logger.logp(Level.FINEST, CLASS_NAME, "execute", PipelineMessage.getString("FEED_FETCHED"), url);
		
		return result;
	}

	private Node preProcessFeedUsingLinkage(Node node) {
	
		// The template is rendered with an empty context, so it gets no variables.
		VelocityContext context = new VelocityContext();
		Source stylesheet = XSLTGenerator.instance.generateXSLTStyleSheet(PRE_PRO_PUREXML_STYLESHEET, context);
		
		
		return XSLTGenerator.instance.XSLTransform(node, stylesheet);
	}


}
