package zero.assemble.flow.core.activity;

import java.util.ArrayList;
import java.util.List;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.ActivityState;
import zero.assemble.flow.core.FlowContext;

/**
 * An AND-SPLIT ACTIVITY for parallelly executing the list of activities. The activities contained in this
 * activities should be executed and completed before the Activity goes to the complete state. All activities
 * will be executed without order.
 */
public class ParallelActivity extends BaseCompositeActivity {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	private static final long serialVersionUID = -1106564197258943318L;

	public ParallelActivity(String name) {
		super(name);
	}

	protected List<Activity> nextChildren(FlowContext context, Activity previous) {
		List<Activity> results = null;

		// With no children this falls to the completion check, which finds nothing pending and
		// returns null, so the activity completes at once.
		if(previous == null && children.size() > 0) {
			results = new ArrayList<Activity>();
			results.addAll(children);
		}

		else {
			// check for completion
			for(Activity child : children) {
				ActivityState state = context.getState(child);
				// Any child not yet COMPLETED, DISABLED or FAILED keeps the parallel suspended; a
				// failed child counts as done.
				if(!state.isExecuted()) {
					return EMPTY_ARRAY;
				}
			}
		}
		return results;
	}

	public String getType() {
		return "parallel";
	}
}
