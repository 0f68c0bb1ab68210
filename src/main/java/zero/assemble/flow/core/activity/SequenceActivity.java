/*
 * Runs its children one at a time in list order: each completion asks for the child after the one
 * that just finished, and running past the end completes the sequence.
 */
package zero.assemble.flow.core.activity;

import java.util.ArrayList;
import java.util.List;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.FlowContext;

/**
 * A SEQUENCE composite activity and respectively executing all containing children activity
 */
public class SequenceActivity extends BaseCompositeActivity {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	private static final long serialVersionUID = 1525347685919724460L;

	public SequenceActivity(String name) {
		super(name);
	}

	protected List<Activity> nextChildren(FlowContext context, Activity lastActivity) {
		List<Activity> results = null;

		// With no last activity the first child is taken; otherwise the scan marks the completed
		// child and returns the one after it. E.g. children A, B, C with last B yields [C]; last
		// C, an unknown child, or no children leaves results null, completing the sequence.
		boolean takenFlag = (lastActivity == null);
		for(Activity child : children) {
			if(takenFlag) {
				results = new ArrayList<Activity>();
				results.add(child);
				break;
			}

			else if(child == lastActivity) {
				takenFlag = true;
			}
		}

		return results;
	}

	public String getType() {
		return "sequence";
	}
}
