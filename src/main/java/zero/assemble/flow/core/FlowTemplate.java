/*
 * Pairs a loaded Flow with the file it came from as a file cache entry, and tags each template
 * with a random UUID string so templates built from the same file stay distinguishable.
 */
package zero.assemble.flow.core;

import java.io.File;
import java.util.UUID;

import zero.assemble.flow.util.FileCacheEntry;

public class FlowTemplate extends FileCacheEntry {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
			+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	private static final long serialVersionUID = 3832822824370226381L;
	private String id = null;
	private Flow flow = null;

	public FlowTemplate(Flow flow, File flowFile) {
		super(flowFile);
		// A fresh random ID is made on every construction, so loading the same file twice yields
		// two different IDs.
		this.id = UUID.randomUUID().toString();
		this.flow = flow;
	}

	/**
	 * Without a file, null is handed to the FileCacheEntry superclass.
	 */
	public FlowTemplate(Flow flow) {
		this(flow, null);
	}

	public Flow getFlow() {
		return flow;
	}

	/** Get the unique ID of this template */
	public String getID() {
		return this.id;
	}
}
