/*
 * Repeats the inner composite activity while a boolean expression holds, checking it before the
 * first pass and after each finished pass. nextChildren keeps the composite contract: null
 * completes the loop, while a list names the children to run now.
 */
package zero.assemble.flow.core.activity;

import java.util.List;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.Expression;
import zero.assemble.flow.core.FlowContext;
import zero.assemble.flow.core.FlowException;

/**
 * Repeats the inner composite activity while the condition evaluates to true
 */
public class WhileActivity extends CompositeActivityDelegate {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	private static final long serialVersionUID = 2231147299716077171L;

	private Expression condition;
	
	public WhileActivity(CompositeActivity inner) {
		super(inner);
	}

	public WhileActivity(CompositeActivity inner, Expression condition) {
		super(inner);
		this.condition = condition;
	}

	
	public Expression getCondition() {
		return condition;
	}

	public void setCondition(Expression condition) {
		this.condition = condition;
	}

	public List<Activity> nextChildren(FlowContext context, Activity latestChild) {
		try {
			// Only the first call checks up front; a condition false at start returns null without
			// touching the inner activity, giving zero passes.
			if(latestChild == null && !(Boolean)condition.eval(context.getVariableResolver())) {
				return null;
			}
			List<Activity> results = this.inner.nextChildren(context, latestChild);
			
			// Each time the inner activity reports a finished pass with null, the condition is
			// re-evaluated; if true, children are reinitialized and the inner activity restarts
			// from its first children.
			while(results == null && (Boolean)condition.eval(context.getVariableResolver())) {
				initializeChildren(context);
				results = this.inner.nextChildren(context, null);
			}

			return results;
		} catch(ClassCastException e) {
			throw new FlowException("The condition of <while> activity '" + getName() + "' should be a boolean expression!");			
		}
	}

	public String getType() {
		return "while";
	}
}
