package com.ibm.mm.server.pipeline.servlet;

/**
 * What the steps need to know of the request that the current thread serves.
 */
public class ServletUtils {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final ThreadLocal<String> cookie = new ThreadLocal<String>();

	/** The Cookie header of the request the current thread serves, or null */
	public static String getCookie() {
		return cookie.get();
	}

	/** Set by the servlet for the request the current thread serves; null when it is done */
	static void setCookie(String value) {
		cookie.set(value);
	}
}
