package zero.assemble.flow.core.trigger;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.FlowContext;
import zero.assemble.flow.core.Trigger;

/**
 * The trigger that resumes a waiting composite activity when one of its children has completed.
 * Registered, it carries the composite; handed to the composite's resume, it carries the child.
 */
public class CompleteTrigger extends Trigger {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	private static final long serialVersionUID = -5170367467937425386L;

	private Activity activity;

	public CompleteTrigger(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return this.activity;
	}

	public boolean isExternal() {
		return false;
	}

	public boolean match(FlowContext executionContext) {
		return executionContext.checkCompletedActivity(this);
	}
}
