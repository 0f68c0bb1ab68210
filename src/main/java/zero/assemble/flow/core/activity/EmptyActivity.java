/*
 * Defines an activity that does no work: execute returns true at once, which by the Activity
 * contract means it never suspends, so it never registers a trigger or needs resume.
 */
package zero.assemble.flow.core.activity;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.FlowContext;

/**
 * Activity with no costs, typically can be used as placeholder
 */
public class EmptyActivity extends Activity {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	private static final long serialVersionUID = 7210433177934194439L;

	public EmptyActivity(String name) {
		super(name);
	}

	public boolean execute(FlowContext flowContext) throws Exception {
		return true;
	}

	/**
	 * The type string is empty, shared by every instance regardless of name.
	 */
	public String getType() {
		return "empty";
	}

}
