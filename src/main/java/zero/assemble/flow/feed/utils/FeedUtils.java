/*
 * Builds Atom feeds, each as the root element of its own new namespace-aware DOM document.
 * createFeed starts every feed with title, id and updated elements, and addElement appends each
 * child in the Atom namespace. aggregateFeeds then adds a subtitle and a link and deep-copies the
 * entry children of each input feed. Callers get a fresh tree that shares nothing with the inputs.
 */
package zero.assemble.flow.feed.utils;

import java.util.Collection;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.xslt.XSLTExtension;

/**
 * Builds Atom feeds.
 */
public class FeedUtils {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * The namespace of every element created here, and the only namespace whose entry children are
	 * copied.
	 */
	private static final String ATOM = "http://www.w3.org/2005/Atom";

	/** An Atom feed with the title, a new id, updated now and no entries */
	public static Node createEmptyFeed(String title) {
		// A random UUID written as a URN gives each empty feed its own id.
		return createFeed(title, "urn:uuid:" + UUID.randomUUID());
	}

	/**
	 * A new Atom feed holding copies of the entries of every input feed, feed by feed in the
	 * collection's order.
	 */
	public static Node aggregateFeeds(Collection<Node> feeds, String title, String description, String link, String id) {
		Element feed = createFeed(title, id);
		Document document = feed.getOwnerDocument();
		addElement(feed, "subtitle", description);
		// The link gets an href attribute but no text, because addElement skips null text.
		addElement(feed, "link", null).setAttribute("href", link);

		for (Node input : feeds) {
			// A Document is unwrapped to its root element, so its children are the entries rather
			// than the feed element itself.
			if (input instanceof Document) {
				input = ((Document) input).getDocumentElement();
			}
			// Only direct children are scanned, so deeper entries are not copied, and the input's
			// own title or id are skipped.
			for (Node child = input.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (ATOM.equals(child.getNamespaceURI()) && "entry".equals(child.getLocalName())) {
					// importNode copies the entry into this document, leaving the input feed as it
					// was.
					feed.appendChild(document.importNode(child, true));
				}
			}
		}
		return feed;
	}

	private static Element createFeed(String title, String id) {
		Document document = DOMUtils.instance.getDocumentBuilder().newDocument();
		Element feed = document.createElementNS(ATOM, "feed");
		document.appendChild(feed);
		addElement(feed, "title", title);
		addElement(feed, "id", id);
		addElement(feed, "updated", XSLTExtension.getUpdatedTime());
		return feed;
	}

	private static Element addElement(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElementNS(ATOM, name);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}
}
