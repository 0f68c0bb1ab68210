/*
 * Turns the current position of an XMLStreamReader into a standalone XMLEvent built with a shared
 * XMLEventFactory. allocate switches on the reader's event type and delegates to one private
 * builder per kind. Each builder reads only the reader's current state, so the reader must already
 * sit on the event to convert and is never advanced here. Events are built from values taken at
 * call time, so they stay usable after the reader moves on.
 */
package zero.assemble.flow.stream.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.Comment;
import javax.xml.stream.events.DTD;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.EntityReference;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.ProcessingInstruction;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventAllocator;
import javax.xml.stream.util.XMLEventConsumer;

public class SimpleXMLEventAllocator implements XMLEventAllocator {
  
  private static final String COPYRIGHT = "Licensed Materials - Property of Acme, , " +
    "(C) 5724-U69 Copyright Acme Ltd. 2008, 2010 - All Rights reserved. US " +
    "Government Users Restricted Rights - Use, duplication or disclosure " +
    "restricted by GSA ADP Schedule Contract with Acme Ltd.";
  /**
   * One factory obtained from StAXUtils when the class loads, shared by every instance.
   */
  private static XMLEventFactory eventFactory =
      StAXUtils.instance.getEventFactory();
  
  /**
   * Holds no per-reader state, so the same object serves as every new instance.
   */
  public XMLEventAllocator newInstance() {
    return this;
  }
  
  /**
   * Copies each attribute's qualified name and value into an attribute event, in the reader's
   * index order.
   */
  private List<Attribute> getAttributes(XMLStreamReader streamReader) {
    int count = streamReader.getAttributeCount();
    List<Attribute> attrList = new ArrayList<Attribute>(count);
    
    for (int i = 0; i < count; i++) {
      QName n = streamReader.getAttributeName(i);
      String v = streamReader.getAttributeValue(i);
      attrList.add(eventFactory.createAttribute(n, v));
    }
    return attrList;
  }
  
  private List<Namespace> getNamespaces(XMLStreamReader streamReader) {
    int count = streamReader.getNamespaceCount();
    List<Namespace> nsList = new ArrayList<Namespace>(count);
    
    for (int i = 0; i < count; i++) {
      String p = streamReader.getNamespacePrefix(i);
      String v = streamReader.getNamespaceURI(i);
      // An empty or null prefix means the default namespace declaration, which uses the
      // single-argument form.
      if (p == null || p.equals(""))
        nsList.add(eventFactory.createNamespace(v));
      else
        nsList.add(eventFactory.createNamespace(p, v));
    }
    return nsList;
  }
  
  private StartElement allocateStartElement(XMLStreamReader streamReader) throws XMLStreamException {
    Iterator<Attribute> attrs = null;
    Iterator<Namespace> namespaces = null;
    // With no attributes or namespace declarations, the factory receives null instead of an empty
    // iterator.
    if (streamReader.getAttributeCount() > 0)
      attrs = getAttributes(streamReader).iterator();
    
    if (streamReader.getNamespaceCount() > 0)
      namespaces = getNamespaces(streamReader).iterator();
    return eventFactory.createStartElement(streamReader.getName(), attrs, namespaces);
  }
  
  private EndElement allocateEndElement(XMLStreamReader streamReader) throws XMLStreamException {
    // Only the element name is carried; no namespaces going out of scope are supplied.
    return eventFactory.createEndElement(streamReader.getName(), null);
  }
  
  private Characters allocateCharacters(XMLStreamReader streamReader) throws XMLStreamException {
    String data = streamReader.getText();
    // Whitespace-only text, from either CHARACTERS or SPACE, becomes a space event; any other text
    // becomes a plain characters event.
    if (streamReader.isWhiteSpace())
      return eventFactory.createSpace(data);
    return eventFactory.createCharacters(data);
  }
  
  private Characters allocateCData(XMLStreamReader streamReader) throws XMLStreamException {
    return eventFactory.createCData(streamReader.getText());
  }
  
  private ProcessingInstruction allocatePI(XMLStreamReader streamReader) throws XMLStreamException {
    return eventFactory.createProcessingInstruction(streamReader.getPITarget(), streamReader.getPIData());
  }
  
  private Comment allocateComment(XMLStreamReader streamReader) throws XMLStreamException {
    return eventFactory.createComment(streamReader.getText());
  }
  
  private StartDocument allocateStartDocument(XMLStreamReader streamReader) throws XMLStreamException {
    return allocateXMLDeclaration(streamReader);
  }
  
  private EndDocument allocateEndDocument(XMLStreamReader streamReader) throws XMLStreamException {
    return eventFactory.createEndDocument();
  }
  
  private DTD allocateDTD(XMLStreamReader streamReader) throws XMLStreamException {
    // The whole DOCTYPE text is passed through as one string.
    return eventFactory.createDTD(streamReader.getText());
  }
  
  private EntityReference allocateEntityReference(XMLStreamReader streamReader) throws XMLStreamException {
    // Only the entity name is kept; the declaration is passed as null.
    return eventFactory.createEntityReference(streamReader.getLocalName(), null);
  }
  
  private StartDocument allocateXMLDeclaration(XMLStreamReader streamReader) throws XMLStreamException {
    String enc = streamReader.getCharacterEncodingScheme();
    String ver = streamReader.getVersion();
    boolean standAlone = streamReader.isStandalone();
    boolean standAloneSet = streamReader.standaloneSet();
    
    // Picks the most specific factory call the reader's values allow. Encoding "UTF-8", version
    // "1.0" and standalone set give the three-argument form, and without standalone the
    // encoding-and-version form is used. A version with no encoding falls through to the
    // no-argument form, so the version is not carried.
    if (enc != null && ver != null && standAloneSet)
      return eventFactory.createStartDocument(enc, ver, standAlone);
    if (ver != null && enc != null)
      return eventFactory.createStartDocument(enc, ver);
    if (enc != null)
      return eventFactory.createStartDocument(enc);
    return eventFactory.createStartDocument();
  }
  
  public XMLEvent allocate(XMLStreamReader streamReader) throws XMLStreamException {
    switch (streamReader.getEventType()) {
      case XMLStreamConstants.START_ELEMENT:
        return allocateStartElement(streamReader);
      case XMLStreamConstants.END_ELEMENT:
        return allocateEndElement(streamReader);
      case XMLStreamConstants.PROCESSING_INSTRUCTION:
        return allocatePI(streamReader);
      case XMLStreamConstants.CHARACTERS:
        return allocateCharacters(streamReader);
      case XMLStreamConstants.COMMENT:
        return allocateComment(streamReader);
      case XMLStreamConstants.SPACE:
        return allocateCharacters(streamReader);
      case XMLStreamConstants.START_DOCUMENT:
        return allocateStartDocument(streamReader);
      case XMLStreamConstants.END_DOCUMENT:
        return allocateEndDocument(streamReader);
      case XMLStreamConstants.ENTITY_REFERENCE:
        return allocateEntityReference(streamReader);
      case XMLStreamConstants.DTD:
        return allocateDTD(streamReader);
      case XMLStreamConstants.CDATA:
        return allocateCData(streamReader);
      default:
        // Any other type, such as a bare ATTRIBUTE or NAMESPACE event, is rejected with its
        // numeric code in the message.
        throw new XMLStreamException("Unable to allocate event[" + streamReader.getEventType() + "]!");
    }
  }
  
  public void allocate(XMLStreamReader streamReader, XMLEventConsumer consumer) throws XMLStreamException {
    // Builds the event for the current position and hands it to the consumer; a consumer failure
    // propagates as XMLStreamException.
    consumer.add(allocate(streamReader));
  }
  
}
