/*
 * Supplies the child list that sequence and parallel activities build on: children keep insertion
 * order, are looked up by identity or by name, are initialized through the flow context and are
 * validated recursively, while subclasses still decide which children run next.
 */
package zero.assemble.flow.core.activity;

import java.util.ArrayList;
import java.util.List;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.FlowContext;

public abstract class BaseCompositeActivity extends CompositeActivity {
    private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
    
	public BaseCompositeActivity(String activityName) {
		super(activityName);
	}

	/**
	 * getChildren hands out this list itself, so callers see and can change the live order.
	 */
	protected List<Activity> children = new ArrayList<Activity>();

	public void add(Activity... activities) {
		for(Activity activity : activities) {
			// Null entries are rejected only when assertions are enabled.
			assert activity != null;
			this.children.add(activity);
		}
	}

	public boolean hasChild(Activity activity) {
		return this.children.contains(activity);
	}

	/**
	 * Returns the first child whose name equals the argument, or null; a later child with a
	 * duplicate name is never found.
	 */
	public Activity getChild(String name) {
		for(Activity activity : this.children) {
			if(activity.getName().equals(name)) {
				return activity;
			}
		}

		return null;
	}

	/**
	 * Initialize all children in the flow context.
	 */
	public void initializeChildren(FlowContext context) {
		for(Activity child : getChildren()) {
			// Going through the context lets it track each child's state; loop activities reach
			// this again to reset children before each new pass.
			context.initializeActivity(child);
		}
	}

	public List<Activity> getChildren() {
		return this.children;
	}

	/**
	 * Find design time error
	 */
	public void validate() {
		super.validate();
		for(Activity child : this.children) {
			child.validate();
		}
	}
}
