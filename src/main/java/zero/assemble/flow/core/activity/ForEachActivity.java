/*
 * Runs the inner composite activity once per element of a collection produced by the condition
 * expression. The first nextChildren call evaluates the expression, turns an Iterable, array or
 * DOM NodeList into one iterator, and stores it and the current element in the flow's variable
 * resolver. Later calls ask the inner activity for its next children and, when a pass ends,
 * reinitialize the children, bind the next element and restart the inner activity. Returning null
 * completes the loop.
 */
package zero.assemble.flow.core.activity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.w3c.dom.NodeList;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.Expression;
import zero.assemble.flow.core.FlowContext;
import zero.assemble.flow.core.FlowException;
import zero.assemble.flow.core.VariableResolver;

public class ForEachActivity extends CompositeActivityDelegate {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	private static final long serialVersionUID = 8353796654981158577L;
	private Expression condition;
	/**
	 * Defaults to _item; each iteration rebinds the current element under this variable name.
	 */
	private String itemName = "_item";

	public ForEachActivity(CompositeActivity inner) {
		super(inner);
	}

	/** Return the collection expression. */
	public Expression getCondition() {
		return condition;
	}

	/** Set the collection expression */
	public void setCondition(Expression condition) {
		this.condition = condition;
	}

	/** Get the item name variable, which can be referenced in the expression */
	public String getItemName() {
		return itemName;
	}

	/** Set the item name variable, each iteration, the item variable can be refers to each element. */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@SuppressWarnings("unchecked")
	public List<Activity> nextChildren(FlowContext context, Activity previous) {
		VariableResolver vr = context.getVariableResolver();
		// The iterator is kept in the resolver under a key built from this activity's name, e.g. a
		// loop named items uses _items_iterator, so it survives between calls and loops with
		// different names use different keys.
		String iteratorName = "_" + getName() + "_iterator";

		// initialize
		if(previous == null) {
			Object val = condition.eval(context.getVariableResolver());
			// A null collection means zero iterations, so the activity completes at once.
			if(val == null) {
				return null;
			}
			
			Iterator<Object> iterator = null;
			if(val instanceof Iterable<?>) {
				iterator = ((Iterable<Object>)val).iterator();
			} else if(val.getClass().isArray()) {
				iterator = new ArrayIterator(val);
			} else if(val instanceof NodeList) {
				// A NodeList is copied into a list up front, since it offers no iterator of its
				// own.
				NodeList nodes = (NodeList)val;
				int size = nodes.getLength();
				List<Object> list = new ArrayList<Object>(size);
				for(int i = 0; i < size; i++) {
					list.add(nodes.item(i));
				}
				iterator = list.iterator();
			} else {
				throw new FlowException("The input of <for-each> activity '" + getName() + "' should be an array, org.w3c.dom.NodeList or Object implements the java.lang.Iterable!");
			}
			// An empty collection also completes immediately; otherwise the first element is bound
			// before the inner activity picks its first children.
			if(!iterator.hasNext()) {
				return null;
			} else {
				vr.setVariable(iteratorName, iterator);
				vr.setVariable(itemName, iterator.next());
			}
		}

		// previous is null on the first call and the just-completed child afterwards, matching the
		// inner activity's own nextChildren contract.
		List<Activity> results = this.inner.nextChildren(context, previous);
		// A null result means one pass is done; passes are started until one yields children or
		// the iterator runs out, so an inner activity whose pass yields nothing consumes every
		// element in one call.
		while(results == null) {
			Iterator<Object> iterator = (Iterator<Object>)vr.getVariable(iteratorName);
			if(!iterator.hasNext()) {
				// Dropping the iterator leaves results null, which completes the for-each; the
				// item variable keeps the last element.
				vr.unsetVariable(iteratorName);
				break;
			}
			
			// initialize the child
			initializeChildren(context);
			// set the variable
			context.getVariableResolver().setVariable(itemName, iterator.next());
			// start the next iteration from the beginning
			results = this.inner.nextChildren(context, null);
		}
		return results;
	}

	public String getType() {
		return "for-each";
	}

	/**
	 * Adapts any Java array to Iterator by index; for an int array of length 3, next returns boxed
	 * elements 0, 1, 2 and then throws NoSuchElementException.
	 */
	static class ArrayIterator implements Iterator<Object> {
		private Object array = null;
		private int i = 0;
		private int length = 0;

		ArrayIterator(Object array) {
			this.array = array;
			this.length = Array.getLength(array);
		}

		public boolean hasNext() {
			return i < length;
		}

		public Object next() {
			if(hasNext()) {
				return Array.get(array, i++);
			} else {
				throw new NoSuchElementException();
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

}
