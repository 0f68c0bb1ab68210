package zero.assemble.flow.core.activity;

import java.util.ArrayList;
import java.util.List;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.FlowContext;
import zero.assemble.flow.core.Trigger;
import zero.assemble.flow.core.trigger.CompleteTrigger;

public abstract class CompositeActivity extends Activity {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	public CompositeActivity(String name) {
		super(name);
	}

	/** Add inner child activity to the container */
	public abstract void add(Activity... activity);
	/** Retrieve all children */
	public abstract List<Activity> getChildren();
	/** Initialize all children */
	public abstract void initializeChildren(FlowContext context);
	/** Whether contains that child or not */
	public abstract boolean hasChild(Activity activity);
	/** Get child from container */
	public abstract Activity getChild(String name);
	
	/**
	 * Determine the children to run next.
	 * @param currentActivity the child that has just completed, or null when starting
	 * @return null when this composite activity has completed; EMPTY_ARRAY keeps it suspended;
	 * else the activities to be executed
	 */
	protected abstract List<Activity> nextChildren(FlowContext context, Activity currentActivity);
	/** Used for suspended branch. */
	protected static final List<Activity> EMPTY_ARRAY = new ArrayList<Activity>();
	
	/**
	 * Queue the next children for execution and wait for their completion.
	 * @param context workflow runtime context
	 * @param currentActivity the child that has just completed, or null when starting
	 * @return true if there are no next children, meaning this activity has completed
	 */
	private boolean delegateExecution(FlowContext context, Activity currentActivity) {
		boolean result = true;
		// Null means this activity is done; any non-null list, even the empty EMPTY_ARRAY, keeps
		// it waiting.
		List<Activity> nextActivities = nextChildren(context, currentActivity);
		if(nextActivities != null) {
			// if not null, should be run
			context.addToWorkingQueue(this, nextActivities);
			// Registered on every round with children, so execute and resume return false and this
			// activity stays suspended until resumed.
			CompleteTrigger completeTrigger = new CompleteTrigger(this);
			context.registerTrigger(this, completeTrigger);
			result = false;
		}

		return result;
	}

	public void initialize(FlowContext flowContext) {
		// A composite initializes its children through the context rather than calling them
		// directly.
		initializeChildren(flowContext);
	}
	
	/**
	 * Start the composite activity with its first children.
	 */
	public final boolean execute(FlowContext flowContext) throws Exception {
		// There is no previous activity here
		return delegateExecution(flowContext, null);
	}

	/**
	 * Continue with the next children after the child carried by the complete trigger.
	 */
	public final boolean resume(FlowContext flowContext, Trigger filterTrigger) throws Exception {
		// The cast requires a CompleteTrigger; any other trigger type throws ClassCastException.
		// Its activity is the child that just finished and must belong to this composite, checked
		// only with assertions enabled.
		Activity previous = ((CompleteTrigger)filterTrigger).getActivity();
		assert hasChild(previous);
		return delegateExecution(flowContext, previous);
	}
}
