/*
 * Maps prefixes to namespace URIs for NamespaceContext users such as XPath, keeping the bindings
 * in the order they were added. A lookup by prefix falls back to the empty namespace. A lookup by
 * URI scans every binding and returns prefixes in the order they were bound.
 */
package zero.assemble.flow.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * The namespaces that the expressions and steps of a flow use, by prefix.
 */
public class FlowNamespaceContext implements NamespaceContext, Serializable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = 6095372861480373620L;

	/**
	 * LinkedHashMap keeps bind order, which decides the prefix getPrefix returns when several
	 * prefixes share a URI.
	 */
	private Map<String, String> namespaces = new LinkedHashMap<String, String>();

	public FlowNamespaceContext(Map<String, String> namespaces) {
		// Copies the entries, so later changes to the caller's map do not reach this context.
		this.namespaces.putAll(namespaces);
	}

	/** Bind the prefix to the namespace URI, replacing an earlier binding of the prefix */
	public void addNamespace(String prefix, String namespaceURI) {
		namespaces.put(prefix, namespaceURI);
	}

	public String getNamespaceURI(String prefix) {
		String namespaceURI = namespaces.get(prefix);
		// An unbound prefix yields the empty string rather than null.
		return namespaceURI == null ? XMLConstants.NULL_NS_URI : namespaceURI;
	}

	public String getPrefix(String namespaceURI) {
		Iterator<String> prefixes = getPrefixes(namespaceURI);
		// The first prefix bound to the URI wins: with a and then b bound to the same URI, it
		// returns a. It returns null when no prefix is bound.
		return prefixes.hasNext() ? prefixes.next() : null;
	}

	public Iterator<String> getPrefixes(String namespaceURI) {
		List<String> prefixes = new ArrayList<String>();
		for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
			if (namespace.getValue().equals(namespaceURI)) {
				prefixes.add(namespace.getKey());
			}
		}
		// The list is built on each call, so the iterator does not see later bindings.
		return prefixes.iterator();
	}

	/** All the bound prefixes */
	public Iterator<String> getPrefixes() {
		return namespaces.keySet().iterator();
	}
}
