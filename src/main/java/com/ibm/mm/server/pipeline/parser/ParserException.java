package com.ibm.mm.server.pipeline.parser;

/**
 * Thrown when a pipeline document cannot be read into a flow.
 */
public class ParserException extends RuntimeException {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = 4718052235270841262L;

	public ParserException(String message) {
		super(message);
	}
}
