package com.ibm.mm.server.pipeline.step.utils;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

/**
 * Creates XPath evaluators.
 */
public class XPathUtils {

	/** A new XPath that resolves prefixes through the namespace context */
	public static XPath createXPath(NamespaceContext namespaceContext) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(namespaceContext);
		return xpath;
	}
}
