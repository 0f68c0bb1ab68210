/*
 * Enumerates the states of a flow instance, read and set through FlowContext getFlowState and
 * setFlowState and returned by prepareExecuting and prepareCanceling.
 */
package zero.assemble.flow.core;

public enum FlowState {
	UNKNOWN, EXECUTING, SUSPENDED, COMPLETED, CANCELED, FAILED;
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
}
