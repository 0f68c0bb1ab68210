package zero.assemble.flow.core.activity;

import java.util.List;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.FlowContext;

/**
 * Decorate the real composite activity; child handling is delegated to the inner composite activity.
 */
public abstract class CompositeActivityDelegate extends CompositeActivity {
	private static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft, " + ", "
	+ "(C) 5724-U69 Copyright Examplesoft Ltd. 2008, 2010 - All Rights reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";
	
	protected CompositeActivity inner;

	public CompositeActivityDelegate(CompositeActivity inner) {
		// The delegate takes the inner activity's name, and getName below keeps reading it from
		// the inner one.
		super(inner.getName());
		this.inner = inner;
	}

	/** Get the inner compositive activity and explicit force casting */
	public <T extends CompositeActivity> T getInnerCompositeActivity() {
		// Unchecked cast to whatever type the caller asks for; a wrong type fails at the call
		// site.
		return (T)this.inner;
	}

	public void add(Activity... activity) {
		this.inner.add(activity);
	}

	public Activity getChild(String name) {
		return this.inner.getChild(name);
	}

	public List<Activity> getChildren() {
		return this.inner.getChildren();
	}

	public String getName() {
		return this.inner.getName();
	}

	public boolean hasChild(Activity activity) {
		return this.inner.hasChild(activity);
	}

	/**
	 * Initialize the children of the inner composite activity.
	 */
	public void initializeChildren(FlowContext context) {
		this.inner.initializeChildren(context);
	}

	public void validate() {
		// Validation is forwarded to the inner activity only; the empty Activity.validate is not
		// called.
		this.inner.validate();
	}
}
