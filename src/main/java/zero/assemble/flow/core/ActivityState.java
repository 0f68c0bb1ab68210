package zero.assemble.flow.core;

/**
 * The life-cycle of each activity instance
 */
public enum ActivityState {
	/** The default status before executing */
	UNINITIALIZED,
	/** After initializing, but not executed */
	INITIALIZED,
	/** Running */
	EXECUTING,
	/** Waiting for a trigger to resume */
	SUSPENDED,
	/** 
	 * Execute the activity successfully 
	 */
	COMPLETED,
	/** 
	 * The activity was skipped and will never be executed.
	 */    
	DISABLED,
	/** Failed to execute the activity because of error */
	FAILED;

	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
			+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	/* 
	 * The activity life-cycle is: INITIALIZED ==> [EXECUTING <==> SUSPENDED] ===> COMPLETED or FAILED,
	 * or INITIALIZED ==> DISABLED
	 */
	
	public ActivityState initialize() {
		// Unlike the other transitions this checks no source state, so any state can go back to
		// INITIALIZED.
		return INITIALIZED;
	}

	public ActivityState execute() {
		// Each transition asserts its source state only when assertions are enabled; with them
		// off, any state maps to the target.
		assert this == INITIALIZED;
		return EXECUTING;
	}

	public ActivityState suspend() {
		assert this == EXECUTING;
		return SUSPENDED;
	}

	public ActivityState resume() {
		assert this == SUSPENDED;
		return EXECUTING;
	}

	public ActivityState complete() {
		assert this == EXECUTING;
		return COMPLETED;
	}

	public ActivityState disable() {
		assert this == INITIALIZED;
		return DISABLED;
	}

	public ActivityState fail() {
		assert this == EXECUTING;
		return FAILED;
	}

	/** Identify whether the activity state is an terminated state or not */
	public boolean isExecuted() {
		// COMPLETED, DISABLED and FAILED all count as done, so ParallelActivity stops waiting for
		// a failed or disabled child.
		return this == COMPLETED || this == DISABLED || this == FAILED;
	}
}
