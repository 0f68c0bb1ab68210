package zero.assemble.flow.metadata;

import org.apache.abdera.model.Entry;

import zero.assemble.flow.metadata.fom.Attribute;
import zero.assemble.flow.metadata.fom.ComponentHelper;

/**
 * The description of a component: an Atom entry with its attributes as z:attribute extensions.
 */
public class Metadata {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	protected Entry entry;

	public Metadata(Entry entry) {
		this.entry = entry;
	}

	/**
	 * @return the described attribute of that name, or null when there is none
	 */
	public Attribute getAttribute(String name) {
		for (Attribute attribute : ComponentHelper.getAttributes(entry)) {
			if (name.equals(attribute.getName())) {
				return attribute;
			}
		}
		return null;
	}
}
