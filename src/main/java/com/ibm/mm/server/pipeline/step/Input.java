package com.ibm.mm.server.pipeline.step;

import java.io.Serializable;

/**
 * An input of a step: the flow variable it reads, and the name the step knows it by.
 */
public class Input implements Serializable {
	private static final long serialVersionUID = 2893046917734557364L;

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/** Null for an input the step takes by position */
	private String name;
	/** The name of the flow variable */
	private String value;

	public Input(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
