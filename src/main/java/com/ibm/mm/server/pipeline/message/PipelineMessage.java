package com.ibm.mm.server.pipeline.message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of the pipeline's messages, read from the PipelineMessage properties bundle beside
 * this class.
 */
public class PipelineMessage {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final ResourceBundle bundle = ResourceBundle.getBundle(PipelineMessage.class.getName());

	/**
	 * The text of the key with the arguments put in its placeholders. With no arguments the
	 * pattern comes back as it is, so that a logger can fill it with its own parameters.
	 */
	public static String getString(String key, Object... args) {
		String pattern = bundle.getString(key);
		if (args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}
}
