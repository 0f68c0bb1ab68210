package com.ibm.mm.server.pipeline;

import com.ibm.mm.server.pipeline.step.utils.XPathUtils;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathVariableResolver;

import zero.assemble.flow.core.Expression;
import zero.assemble.flow.core.FlowException;
import zero.assemble.flow.core.VariableResolver;
import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.FlowNamespaceContext;

/**
 * An XPath 1.0 expression of a pipeline, over the flow's namespaces, whose $name reads the flow
 * variable of that name. A variable that is not set reads as the empty string.
 */
public class PipeLineExpression implements Expression {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = -1893526389264434734L;

	private static final Pattern VARIABLE = Pattern.compile("\\$([\\w.-]+)");

	private String expression;
	/** The XPathConstants type that eval returns: NODESET gives a NodeList, BOOLEAN a Boolean */
	private QName returnType;
	private FlowNamespaceContext namespaceContext;

	public PipeLineExpression(String expression, QName returnType, FlowNamespaceContext namespaceContext) {
		this.expression = expression;
		this.returnType = returnType;
		this.namespaceContext = namespaceContext;
	}

	@SuppressWarnings("unchecked")
	public <T> T eval(final VariableResolver variableResolver) {
		XPath xpath = XPathUtils.createXPath(namespaceContext);
		xpath.setXPathVariableResolver(new XPathVariableResolver() {
			public Object resolveVariable(QName variableName) {
				Object value = variableResolver.getVariable(variableName.getLocalPart());
				return value == null ? "" : value;
			}
		});
		try {
			// evaluated on an empty document, since the expression reads only variables
			return (T) xpath.evaluate(expression, DOMUtils.instance.getDocumentBuilder().newDocument(), returnType);
		} catch (XPathExpressionException e) {
			throw new FlowException("The expression '" + expression + "' cannot be evaluated: " + e.getMessage());
		}
	}

	public String getExpression() {
		return expression;
	}

	/** The names of the variables the expression reads */
	public Collection<String> getDataDependencies() {
		Set<String> names = new LinkedHashSet<String>();
		Matcher matcher = VARIABLE.matcher(expression);
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names;
	}
}
