/*
 * Parses the document with DOMUtils' builder, then adds each prefixed xmlns declaration on the
 * root element to a namespace context that starts from PipeLine's defaults. Next it builds the
 * root sequence from the root's name attribute and walks the tree recursively: createActivity
 * picks a flow activity by local name, and createStep builds each step. Expressions capture the
 * same namespace context, so they use the prefixes the root declares. The namespaces and endName
 * are fields, so a parser accumulates them across documents; the servlet creates a new parser for
 * each request.
 */
package com.ibm.mm.server.pipeline.parser;

import com.ibm.mm.server.pipeline.PipeLine;
import com.ibm.mm.server.pipeline.PipeLineExpression;
import com.ibm.mm.server.pipeline.step.Input;
import com.ibm.mm.server.pipeline.step.StepActivity;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.activity.CompositeActivity;
import zero.assemble.flow.core.activity.EmptyActivity;
import zero.assemble.flow.core.activity.ForEachActivity;
import zero.assemble.flow.core.activity.ParallelActivity;
import zero.assemble.flow.core.activity.SequenceActivity;
import zero.assemble.flow.core.activity.WhileActivity;
import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.FlowNamespaceContext;
import zero.assemble.flow.util.PipelineMetadataParser;

/**
 * Reads a pipeline document into a PipeLine. The pipeline element is the root sequence; sequence,
 * parallel, for-each, while and empty are flow activities; any other element is a step.
 */
public class PipeLineParser {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Each call to getNamespaceContext returns a new context, so the declarations added here do
	 * not touch other parsers.
	 */
	private FlowNamespaceContext namespaceContext = PipeLine.getNamespaceContext();
	private String endName;

	/**
	 * @throws ParserException when the document is not well-formed XML
	 */
	public PipeLine parse(String document) {
		Element root;
		try {
			root = DOMUtils.instance.getDocumentBuilder().parse(new InputSource(new StringReader(document))).getDocumentElement();
		} catch (SAXException e) {
			// Both parse and read failures become ParserException, which the servlet turns into a
			// 400 response.
			throw new ParserException(e.getMessage());
		} catch (IOException e) {
			throw new ParserException(e.getMessage());
		}
		NamedNodeMap attributes = root.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			// Only prefixed declarations count: xmlns:atom="..." adds the prefix atom, while a
			// default xmlns="..." has no xmlns prefix and is skipped.
			if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI()) && XMLConstants.XMLNS_ATTRIBUTE.equals(attribute.getPrefix())) {
				namespaceContext.addNamespace(attribute.getLocalName(), attribute.getValue());
			}
		}
		// In DOM, getAttribute returns the empty string for a missing attribute, so an unnamed
		// pipeline gets the name "".
		SequenceActivity sequence = new SequenceActivity(root.getAttribute("name"));
		addChildren(sequence, root);
		return new PipeLine(sequence, namespaceContext, endName);
	}

	private void addChildren(CompositeActivity composite, Element element) {
		// Only element children become activities, in document order; text and comments are
		// skipped.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				composite.add(createActivity((Element) child));
			}
		}
	}

	private Activity createActivity(Element element) {
		// The element is matched by local name alone, so a prefixed sequence element still becomes
		// a sequence.
		String type = element.getLocalName();
		String name = element.getAttribute("name");
		CompositeActivity composite;
		if (type.equals("sequence")) {
			composite = new SequenceActivity(name);
		} else if (type.equals("parallel")) {
			composite = new ParallelActivity(name);
		} else if (type.equals("for-each")) {
			// The loop body is a new sequence that carries the element's name; items is evaluated
			// as a node set and item is set only when the attribute is present.
			ForEachActivity forEach = new ForEachActivity(new SequenceActivity(name));
			forEach.setCondition(new PipeLineExpression(element.getAttribute("items"), XPathConstants.NODESET, namespaceContext));
			if (element.hasAttribute("item")) {
				forEach.setItemName(element.getAttribute("item"));
			}
			composite = forEach;
		} else if (type.equals("while")) {
			// The condition is evaluated as a boolean each time the loop checks it.
			composite = new WhileActivity(new SequenceActivity(name), new PipeLineExpression(element.getAttribute("condition"), XPathConstants.BOOLEAN, namespaceContext));
		} else if (type.equals("empty")) {
			return new EmptyActivity(name);
		} else {
			return createStep(element, name);
		}
		// Empty activities and steps return early, so only the four composites take the element's
		// children here.
		addChildren(composite, element);
		return composite;
	}

	private StepActivity createStep(Element element, String name) {
		StepActivity step = new StepActivity(name);
		// The step's type pairs the element's namespace with its local name, and its metadata is
		// looked up by that QName.
		step.setType(new QName(element.getNamespaceURI(), element.getLocalName()));
		step.setMetadata(PipelineMetadataParser.instance.getStepMetadata(step.getType()));
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attribute = (Attr) attributes.item(i);
			// Every attribute except name and the namespace declarations is passed to the step
			// under its local name, so any prefix is dropped.
			if (!attribute.getName().equals("name") && !XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI())) {
				step.addAttribute(attribute.getLocalName(), attribute.getValue());
			}
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && child.getLocalName().equals("input")) {
				Element input = (Element) child;
				// An input without a name is taken by position; its value attribute names the flow
				// variable the input reads.
				step.addInput(new Input(input.hasAttribute("name") ? input.getAttribute("name") : null, input.getAttribute("value")));
			}
		}
		if (step.getType().equals("end")) {
			endName = name;
		}
		return step;
	}
}
