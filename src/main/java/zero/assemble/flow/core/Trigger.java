package zero.assemble.flow.core;

import java.io.Serializable;

/**
 * The base class of external event trigger or completion trigger
 */
public abstract class Trigger implements Serializable {

	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
			+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	/** Whether it is an external event from the outside */
	public boolean isExternal() {
		// Every trigger counts as external unless a subclass overrides this; register and cancel
		// below do nothing by default.
		return true;
	}
	/** Check whether the trigger matches the flow context */
	public abstract boolean match(FlowContext executionContext);
	/** Register the trigger */
	public void register(FlowContext executionContext) {
	}
	/** 
	 * Cancel the trigger
	 */
	public void cancel(FlowContext executionContext) {
	}
}
