package zero.assemble.flow.core;

import java.io.Serializable;

/** The loaded flow contains the static and shared information of all running instances */
public interface Flow extends Serializable {
	/**
	 * getRoot and getActivity return a type chosen by the caller; a mismatched target type fails
	 * with ClassCastException at the call site, not inside the flow.
	 */
	String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	/** Get the start point activity */
	<T extends Activity> T getRoot();
	
	/** Support the scope: APP, USER, REQUEST */
	FlowScope getScope();
    
	/** Get the workflow name */
	String getName();

	/** Search the activity from the whole activity blocks */
	<T extends Activity> T getActivity(String name);

	/** Find syntax or other errors */
	void validate();
	/** Initialize all activities before running */
	void initialize(FlowContext flowContext);
	
	/** 
	 * Called when the flow instance is passivated
	 */
	void passivate(FlowContext flowContext);
	/** 
	 * Called when the flow instance is activated again
	 */
	void activate(FlowContext flowContext);
	/** 
	 * Called when all activities of the flow instance are completed
	 * */
	void complete(FlowContext flowContext);
	
	/** Report error from flow instance or activity instance */
	void handleError(FlowContext flowContext, Activity activity, Throwable error);
}
