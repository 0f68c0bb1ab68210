package zero.assemble.flow.core;

import java.io.File;
import java.util.List;
import java.util.Map;

import zero.assemble.flow.core.activity.CompositeActivity;
import zero.assemble.flow.core.trigger.CompleteTrigger;

/**
 * A wrapper of active flow instance with transient and persistent status. Each context includes a flow instance and its
 * runtime states and variables.
 */
public interface FlowContext {
	String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	/**
	 * Get the URI identifying this flow context instance.
	 * 
	 * @return the context URI
	 */
	String getAbsoluteUri();

	/** The state of the flow instance */
	FlowState getFlowState();
	/**
	 * Flow-level state, kept apart from the per-activity ActivityState returned by getState.
	 */
	void setFlowState(FlowState flowState);
	/** 
	 * Register a trigger during the executing of the activity.
	 * 
	 * @param activity The runtime activity instance within the flow instance
	 * @param filterTrigger The trigger that resumes the activity
	 * */
	void registerTrigger(Activity activity, Trigger filterTrigger);
	/** Exceptions raised by activities */
	Map<String, Throwable> getActivityExceptions();
	/** The activity status */
	ActivityState getState(Activity activity);
	
	/** Get the variable resolver of this context */
	VariableResolver getVariableResolver();
	
	/** Get flow instance */
	Flow getFlow();
	/** 
	 * Get specified variable metadata, for example get the type or schema of that data
	 * 
	 * @param variableName name of variable
	 * @param key the variable metadata key, such as type or schema. 
	 * @return variable metadata
	 */
	<T> T getVariableMetadata(String variableName, String key);

	/** 
	 * Set the specified variable metadata, such as type or schema 
	 * 
	 * @param variableName name of variable
	 * @param key the variable metadata key, such as type or schema. 
	 * @param value variable metadata
	 */
	void setVariableMetadata(String variableName, String key, Object value);
	
	/** Get the corresponding flow file */
	File getFlowFile();
	/**
	 * Get the flow instance ID which is a unique value for one workflow instance.
	 */
	String getFlowID();	
	/** Get the corresponding flow uri */
	String getFlowUri();
	/** Get the workflow instance URI. */
	String getInstanceUri();
	/**
	 * The flow location without the file extension.
	 */
	String getFlowLocation();

	/** Activity life-cycle transitions */
	void initializeActivity(Activity activity);
	/**
	 * Each call is named after the ActivityState transition of the same name; ActivityState
	 * asserts the source state each transition expects, for example execute only from INITIALIZED.
	 */
	void executeActivity(Activity activity);
	void suspendActivity(Activity activity);
	void resumeActivity(Activity activity);
	void completeActivity(Activity activity);
	/** Whether the activity is already in the completed activities queue */
	boolean isInCompletedActivitiesQueue(Activity activity);	
	/**
	 * A disabled activity counts as executed in ActivityState.isExecuted, so a parallel parent
	 * stops waiting for it just as for a completed one.
	 */
	void disableActivity(Activity activity);	
	/* 
	 * Check the activity for an error; a non-null throwable reports the activity as FAILED.
	 */
	void checkActivityError(Activity activity, Throwable throwable);	
	/** Get the context/flow uri for the current flow instance */
	String getURI();	
	
	/** 
	 * Initializing the flow context. 
	 */
	void initialize();	
	/** 
	 * Preparing the context for executing or resuming.
	 */
	void activate();	
	/** 
	 * Preparing the context for the passivate state.
	 */
	void passivate();

	/** 
	 * Preparing the context for the complete state.
	 */
	void complete();	
	/** 
	 * Check whether the activity of the given complete trigger has completed.
	 * @param completeTrigger The trigger of the waiting composite activity
	 * @return true, indicates the waiting activity can continue executing
	 * */
	boolean checkCompletedActivity(CompleteTrigger completeTrigger);
	/** Add the activities to be run for the composite activity to the working queue */
	void addToWorkingQueue(CompositeActivity compositeActivity, List<Activity> activities);	
	/** Find the next work item to run. */
	WorkItem findWorkItem();	
	/** No activities remain in working queue */
	boolean isWorkingQueueEmpty();
	
	boolean isGoingToDie();
	
	/** Get variable reference URI */
	String getVariableUri(String variableName);
	/** Get variable */
	<T> T getVariable(String variableName);	
	/** For update operation */
	void setVariable(String variableName, Object data);
	/** Get URI for metadata */
	String getVariableMetadataUri(String variableName, String key);
	/** Get URI of the completed activities */
	String getCompletedActivitiesUri();	
	/** The request uri */
	String getRequestUri();
	
	/** The work item is a activity instance in the context of current executing queue. */
	static class WorkItem {
		/**
		 * Set once by a constructor and never changed; there are no setters.
		 */
		private Activity activity;
		/**
		 * Stays null for items built with the one-argument constructor.
		 */
		private Trigger trigger;

		public WorkItem(Activity activity) {
			this.activity = activity;
		}

		/**
		 * If this trigger is handed to a composite activity's resume, it must be a
		 * CompleteTrigger, since that method casts it.
		 */
		public WorkItem(Activity activity, Trigger trigger) {
			this.activity = activity;
			this.trigger = trigger;
		}


		public Activity getActivity() {
			return this.activity;
		}
		
		public Trigger getTrigger() {
			return this.trigger;
		}
		
		public String toString() {
			// Prints only the activity name, so two items for the same activity look alike
			// whatever their trigger.
			return "Work item: " + this.activity.getName();
		}
	}
	
	/** 
	 * Prepare the flow instance for executing.
	 */
	FlowState prepareExecuting();
	/** 
	 * Prepare the flow instance for canceling.
	 */
	FlowState prepareCanceling();
}
