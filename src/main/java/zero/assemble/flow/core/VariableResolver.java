package zero.assemble.flow.core;

import java.io.Serializable;
import java.util.Map;

/**
 * A general variable resolver.
 */
public interface VariableResolver extends Serializable {
	/**
	 * getVariable returns the caller's T without a check; a wrong type fails with
	 * ClassCastException where the value is used. ForEachActivity relies on unsetVariable to drop
	 * its iterator after the last item.
	 */
	String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	/** Returns the variable value */
	<T> T getVariable(String variableName);

	/** Set variable with given data */
	void setVariable(String variableName, Object data);

	/** Remove the variable */
	void unsetVariable(String variableName);
	
	/** Whether contains certain variable or not */
	boolean hasVariable(String variableName);
	
	/** 
	 * Retrieve all variables in the current scope.
	 */
	Map<String, Object> getVariables();
}
