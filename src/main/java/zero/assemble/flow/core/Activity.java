package zero.assemble.flow.core;

import java.io.Serializable;

/**
 * Superclass of all activities
 */
public abstract class Activity implements Serializable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	/**
	 * The name set here is the one printed by toString and by FlowContext.WorkItem.toString.
	 */
	private String name;
	
	/** Construct the activity, specify the name */
	public Activity(String name) {
		this.name = name;
	}
	/** Get the name of the activity configured in XML Flow */
	public String getName() {
		return this.name;
	}
	/**
	 * Initializes the activity before it can be executed
	 * @param flowContext flow context
	 */
	public void initialize(FlowContext flowContext) {
	}
	/**
	 * The activity type, for example sequence, parallel ...
	 */
	abstract public String getType();
	/**
	 * Executes the activity when it is an initialized activity.
	 * Can throw exceptions for controlling error situation.
	 * 
	 * @param flowContext flow context
	 * @return false means the activity is suspended
	 */
	abstract public boolean execute(FlowContext flowContext) throws Exception;
	
	/**
	 * Resumes the activity when it is a suspended activity and its trigger is matched.
	 * Can throw exceptions for controlling error situation.
	 * 
	 * @param flowContext flow context
	 * @param trigger the trigger that resumed the activity
	 * @return false means the activity is suspended again
	 */
	public boolean resume(FlowContext flowContext, Trigger trigger) throws Exception {
		// By default any trigger resumes the activity to completion; returning false would suspend
		// it again.
		return true;
	}

	/** 
	 * Find design time error 
	 */
	public void validate() {
	}
	
	/** Get the activity name */
	public String toString() {
		// Prints only the name, so two activities with the same name print alike.
		return "Activity: " + this.name;
	}
}
