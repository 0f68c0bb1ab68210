/*
 * Moves a StAX XMLStreamReader forward to a named start or end tag, or to a named element inside
 * the current one, and lists the current element's attribute names. Each helper advances the same
 * reader in place and leaves it on the match, so callers can chain them on one reader.
 */
package zero.assemble.flow.util;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XMLStreamReaderUtils {
	private static final String COPYRIGHT="Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static void toElement(XMLStreamReader reader, int eventType, QName qname) throws XMLStreamException {
		int currentEventType = reader.getEventType();
		// The current event is tested before advancing, so a reader already on the match does not
		// move. getName is called only after the event type has matched, since it is not valid on
		// text or other events.
		while (!(currentEventType == eventType && reader.getName().equals(qname))) {
			currentEventType = reader.next();
		}
	}

	public static void toStartElement(XMLStreamReader reader, QName qname) throws XMLStreamException {
		toElement(reader, XMLStreamConstants.START_ELEMENT, qname);
	}

	public static void toEndElement(XMLStreamReader reader, QName qname) throws XMLStreamException {
		toElement(reader, XMLStreamConstants.END_ELEMENT, qname);
	}
	
	public static boolean toChild(XMLStreamReader reader, QName qname) throws XMLStreamException {
		int currentEventType = reader.getEventType();
		if (currentEventType != XMLStreamConstants.START_ELEMENT) {
			throw new XMLStreamException("The current event must be 'start'!");
		}
		QName parentQName = reader.getName();
		// Matching start tags count at any depth, not only direct children. If qname equals the
		// parent's own name, the first check returns true without moving. The method returns false
		// with the reader on the parent's end tag, or earlier on the end tag of a nested element
		// that shares the parent's name.
		while (!(currentEventType == XMLStreamConstants.END_ELEMENT && reader.getName().equals(parentQName))) { // break if at same level with parent
			if (currentEventType == XMLStreamConstants.START_ELEMENT && reader.getName().equals(qname)) {
				return true;
			}
			currentEventType = reader.next();
		}
		return false;
	}

	/**
	 * Get all the attributes in reading order
	 */
	public static List<String> getAllAttributes(XMLStreamReader reader) {
		List<String> allAttributes = new ArrayList<String>();
		for (int i = 0; i < reader.getAttributeCount(); i++) {
			// Only local names are kept; prefixes, namespaces and values are dropped. This is
			// valid only on a start-element event.
			allAttributes.add(reader.getAttributeLocalName(i));
		}
		return allAttributes;
	}
}
