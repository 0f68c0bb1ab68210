package zero.assemble.flow.util;

import org.apache.abdera.model.Entry;

import zero.assemble.flow.metadata.Metadata;

/**
 * The description of a step type: its entry's title is the type and its content the class that
 * implements the step.
 */
public class PipeLineMetaData extends Metadata {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private String id;

	public PipeLineMetaData(String id, Entry entry) {
		super(entry);
		this.id = id;
	}

	/** The name of the class that implements the step */
	public String getImplementClass() {
		return entry.getContent().trim();
	}
}
