/*
 * Enumerates the three scope values a Flow reports from getScope; the shown code attaches no
 * behavior to any of them.
 */
package zero.assemble.flow.core;

public enum FlowScope {
	REQUEST, USER, APP;
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
}
