/*
 * Holds the whole state of one run in memory, and PipeLine.run drives it in a fixed order:
 * initialize, prepareExecuting, then addToWorkingQueue with the root. After that it calls
 * findWorkItem until it returns null, and finally complete. Each lifecycle call replaces the
 * activity's entry in states with what the matching ActivityState transition returns. Completed
 * and failed activities wait in completedActivities until findWorkItem hands one to a waiting
 * composite whose trigger matches. Steps read and write the variables map through this context,
 * because the context is also its own resolver.
 */
package com.ibm.mm.server.pipeline;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.ActivityState;
import zero.assemble.flow.core.Flow;
import zero.assemble.flow.core.FlowContext;
import zero.assemble.flow.core.FlowState;
import zero.assemble.flow.core.Trigger;
import zero.assemble.flow.core.VariableResolver;
import zero.assemble.flow.core.activity.CompositeActivity;
import zero.assemble.flow.core.trigger.CompleteTrigger;
import zero.assemble.flow.util.FlowNamespaceContext;

/**
 * One run of a pipeline, held in memory: its variables, the state of each activity, the queue of
 * activities to run, the triggers of the waiting composites and the queue of completed activities.
 * It is its own variable resolver.
 */
public class PipeLineFlowContext implements FlowContext, VariableResolver {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = 2360771502218470713L;

	private PipeLine pipeLine;
	/**
	 * A random id per context; getURI and every URI built from it derive from this value.
	 */
	private String id = UUID.randomUUID().toString();
	/**
	 * Stays UNKNOWN until prepareExecuting or activate sets EXECUTING.
	 */
	private FlowState flowState = FlowState.UNKNOWN;
	private Map<String, Object> variables = new HashMap<String, Object>();
	private Map<String, Map<String, Object>> variableMetadata = new HashMap<String, Map<String, Object>>();
	/**
	 * An activity with no entry counts as UNINITIALIZED, so every transition starts from that
	 * state.
	 */
	private Map<Activity, ActivityState> states = new HashMap<Activity, ActivityState>();
	/**
	 * Keyed by activity name and kept in failure order; a second failure under the same name
	 * replaces the throwable but keeps the first position.
	 */
	private Map<String, Throwable> activityExceptions = new LinkedHashMap<String, Throwable>();
	/**
	 * First in, first out: addToWorkingQueue appends and findWorkItem takes from index 0.
	 */
	private List<Activity> workingQueue = new LinkedList<Activity>();
	/** The trigger each waiting activity registered, in the order they registered */
	private Map<Activity, Trigger> triggers = new LinkedHashMap<Activity, Trigger>();
	/**
	 * Grows on completeActivity and on a recorded failure, and shrinks only when findWorkItem
	 * hands a child to its parent.
	 */
	private List<Activity> completedActivities = new ArrayList<Activity>();

	public PipeLineFlowContext(PipeLine pipeLine) {
		this.pipeLine = pipeLine;
	}

	/** The default namespaces and those declared on the pipeline element */
	public FlowNamespaceContext getNamespaceContext() {
		return pipeLine.getPipeLineNamespaceContext();
	}

	public String getAbsoluteUri() {
		return getURI();
	}

	public FlowState getFlowState() {
		return flowState;
	}

	public void setFlowState(FlowState flowState) {
		this.flowState = flowState;
	}

	/**
	 * Registering again for the same activity replaces its trigger but keeps the place it first
	 * took in the order.
	 */
	public void registerTrigger(Activity activity, Trigger filterTrigger) {
		triggers.put(activity, filterTrigger);
	}

	public Map<String, Throwable> getActivityExceptions() {
		return activityExceptions;
	}

	public ActivityState getState(Activity activity) {
		ActivityState state = states.get(activity);
		return state == null ? ActivityState.UNINITIALIZED : state;
	}

	public VariableResolver getVariableResolver() {
		return this;
	}

	public Flow getFlow() {
		return pipeLine;
	}

	@SuppressWarnings("unchecked")
	public <T> T getVariableMetadata(String variableName, String key) {
		Map<String, Object> metadata = variableMetadata.get(variableName);
		return metadata == null ? null : (T) metadata.get(key);
	}

	public void setVariableMetadata(String variableName, String key, Object value) {
		Map<String, Object> metadata = variableMetadata.get(variableName);
		if (metadata == null) {
			metadata = new HashMap<String, Object>();
			variableMetadata.put(variableName, metadata);
		}
		metadata.put(key, value);
	}

	/** A posted pipeline has no file */
	public File getFlowFile() {
		return null;
	}

	public String getFlowID() {
		return id;
	}

	public String getFlowUri() {
		return pipeLine.getName();
	}

	public String getInstanceUri() {
		return getURI();
	}

	public String getFlowLocation() {
		return pipeLine.getName();
	}

	public void initializeActivity(Activity activity) {
		// The state moves first, then the activity's own initialize runs with this context.
		states.put(activity, getState(activity).initialize());
		activity.initialize(this);
	}

	public void executeActivity(Activity activity) {
		states.put(activity, getState(activity).execute());
	}

	public void suspendActivity(Activity activity) {
		states.put(activity, getState(activity).suspend());
	}

	public void resumeActivity(Activity activity) {
		states.put(activity, getState(activity).resume());
	}

	public void completeActivity(Activity activity) {
		// The activity is queued here as well, so that a parent waiting on a CompleteTrigger can
		// find it.
		states.put(activity, getState(activity).complete());
		completedActivities.add(activity);
	}

	public boolean isInCompletedActivitiesQueue(Activity activity) {
		return completedActivities.contains(activity);
	}

	public void disableActivity(Activity activity) {
		states.put(activity, getState(activity).disable());
	}

	/**
	 * A failed activity is recorded under its name and goes to the completed queue too, so that
	 * its waiting parent goes on.
	 */
	public void checkActivityError(Activity activity, Throwable throwable) {
		if (throwable != null) {
			activityExceptions.put(activity.getName(), throwable);
			states.put(activity, getState(activity).fail());
			completedActivities.add(activity);
		}
	}

	public String getURI() {
		return "urn:uuid:" + id;
	}

	public void initialize() {
		pipeLine.initialize(this);
	}

	public void activate() {
		flowState = FlowState.EXECUTING;
		pipeLine.activate(this);
	}

	public void passivate() {
		flowState = FlowState.SUSPENDED;
		pipeLine.passivate(this);
	}

	public void complete() {
		// One recorded failure is enough: if one of five steps threw, the flow ends FAILED.
		flowState = activityExceptions.isEmpty() ? FlowState.COMPLETED : FlowState.FAILED;
		pipeLine.complete(this);
	}

	/** Whether a child of the trigger's composite activity is in the completed queue */
	public boolean checkCompletedActivity(CompleteTrigger completeTrigger) {
		// The trigger's activity must be a composite, because findCompletedChild casts it.
		return findCompletedChild(completeTrigger.getActivity()) != null;
	}

	/**
	 * Returns the first child in completion order, or null when none of the completed activities
	 * belongs to this composite.
	 */
	private Activity findCompletedChild(Activity activity) {
		for (Activity completed : completedActivities) {
			if (((CompositeActivity) activity).hasChild(completed)) {
				return completed;
			}
		}
		return null;
	}

	public void addToWorkingQueue(CompositeActivity compositeActivity, List<Activity> activities) {
		// The activities are added at the tail in list order, so they run after those already
		// queued.
		workingQueue.addAll(activities);
	}

	/**
	 * A waiting composite with a completed child comes first, resumed with that child; the child
	 * leaves the completed queue and the composite's trigger is dropped. Else the next queued
	 * activity.
	 */
	public WorkItem findWorkItem() {
		// Triggers are checked in registration order and take priority over the working queue; the
		// first one that matches wins.
		for (Iterator<Map.Entry<Activity, Trigger>> it = triggers.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Activity, Trigger> registered = it.next();
			if (registered.getValue().match(this)) {
				Activity child = findCompletedChild(registered.getKey());
				// Only the handed-over child leaves the queue; other completed children stay for
				// later calls.
				completedActivities.remove(child);
				it.remove();
				return new WorkItem(registered.getKey(), new CompleteTrigger(child));
			}
		}
		if (isWorkingQueueEmpty()) {
			// Returning null ends the loop in PipeLine.run.
			return null;
		}
		return new WorkItem(workingQueue.remove(0));
	}

	public boolean isWorkingQueueEmpty() {
		return workingQueue.isEmpty();
	}

	public boolean isGoingToDie() {
		return flowState == FlowState.CANCELED;
	}

	public String getVariableUri(String variableName) {
		// For a variable named feed this gives "urn:uuid:", then the id, then "/variables/feed";
		// getVariableMetadataUri then appends "/" and the key.
		return getURI() + "/variables/" + variableName;
	}

	@SuppressWarnings("unchecked")
	public <T> T getVariable(String variableName) {
		return (T) variables.get(variableName);
	}

	public void setVariable(String variableName, Object data) {
		variables.put(variableName, data);
	}

	public void unsetVariable(String variableName) {
		variables.remove(variableName);
	}

	public boolean hasVariable(String variableName) {
		return variables.containsKey(variableName);
	}

	public Map<String, Object> getVariables() {
		// This is the live map, so changes made through it act on the run's variables.
		return variables;
	}

	public String getVariableMetadataUri(String variableName, String key) {
		return getVariableUri(variableName) + "/" + key;
	}

	public String getCompletedActivitiesUri() {
		return getURI() + "/completed";
	}

	public String getRequestUri() {
		return getURI();
	}

	public FlowState prepareExecuting() {
		flowState = FlowState.EXECUTING;
		return flowState;
	}

	public FlowState prepareCanceling() {
		flowState = FlowState.CANCELED;
		return flowState;
	}
}
