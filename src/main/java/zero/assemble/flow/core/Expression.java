package zero.assemble.flow.core;

import java.io.Serializable;
import java.util.Collection;

/**
 * An expression of the XML Flow Language
 */
public interface Expression extends Serializable {
	/**
	 * eval returns whatever T the caller asks for without a check, so a wrong result type fails
	 * with ClassCastException where it is used, as WhileActivity catches.
	 */
	String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	/**
	 * Evaluate the expression to get the expression value.
	 * 
	 * @param <T> The return Java type of the expression
	 * @param variableResolver The variable resolver for converting variable to variable values in the scope.
	 * @return the evaluated expression value with the generic type
	 */
	<T> T eval(VariableResolver variableResolver);

	/** Get the expression text */
	String getExpression();

	/** Get the variables the expression depends on */
	Collection<String> getDataDependencies();
}
