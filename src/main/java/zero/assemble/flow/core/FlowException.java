/*
 * Unchecked exception raised to stop a flow when an activity cannot continue; it carries only a
 * message, so no cause is chained.
 */
package zero.assemble.flow.core;

/**
 * Thrown when an activity cannot go on with the flow.
 */
public class FlowException extends RuntimeException {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/**
	 * Fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -3620480307316575316L;

	public FlowException(String message) {
		super(message);
	}
}
