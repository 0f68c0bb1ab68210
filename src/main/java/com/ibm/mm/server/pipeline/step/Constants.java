/*
 * Shared string keys for step types, attributes and flow-context variables. StepActivity compares
 * a step's type against the FETCH_* names and reads the cookie, JSON data, pipeline id and cached
 * feeds from the context under these keys.
 */
package com.ibm.mm.server.pipeline.step;

/**
 * This class contains constants that may be used in the step implementations.
 */
public class Constants {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Used both as the input name that _fetchFeedIStep reads and as the context variable that
	 * first holds the session cache map and then the parsed feed.
	 */
	public static final String CACHED_FEED = "cachedFeed";
	public static final String URI = "uri";
	public static final String URL = "url";
	public static final String JSONDATA = "jsondata";
	public static final String PIPELINEID = "__pipelineID__";
	public static final String COOKIE = "__Cookie__";
	public static final String FETCH_FEED_INTERNAL = "_fetchFeedI";
	public static final String FETCH_JSON = "_fetchJSON";
	public static final String FETCH_FEED = "fetchFeed";
}
