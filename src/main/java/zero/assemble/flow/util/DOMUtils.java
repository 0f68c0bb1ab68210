package zero.assemble.flow.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Builds and copies DOM documents.
 */
public class DOMUtils {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final DOMUtils instance = new DOMUtils();

	private final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

	private DOMUtils() {
		factory.setNamespaceAware(true);
	}

	/**
	 * A new namespace-aware builder. A builder must not be used by two threads at once, so each
	 * call gets its own.
	 */
	public DocumentBuilder getDocumentBuilder() {
		try {
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A deep copy of the node as the root of a new document, so that it can be transformed on its
	 * own. A document is copied through its root element.
	 */
	public Node cloneNode(Node node) {
		if (node instanceof Document) {
			node = ((Document) node).getDocumentElement();
		}
		Document document = getDocumentBuilder().newDocument();
		document.appendChild(document.importNode(node, true));
		return document;
	}
}
