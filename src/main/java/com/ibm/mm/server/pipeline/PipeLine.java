package com.ibm.mm.server.pipeline;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.Flow;
import zero.assemble.flow.core.FlowContext;
import zero.assemble.flow.core.FlowScope;
import zero.assemble.flow.core.activity.CompositeActivity;
import zero.assemble.flow.core.activity.SequenceActivity;
import zero.assemble.flow.util.FlowNamespaceContext;

/**
 * A parsed pipeline: a flow whose root is the sequence of the pipeline element, and whose result
 * is the output of its end step.
 */
public class PipeLine implements Flow {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final long serialVersionUID = -4377911385418211565L;

	private static final String CLASS_NAME = PipeLine.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	private static final Map<String, String> DEFAULT_NAMESPACES = new HashMap<String, String>();
	static {
		DEFAULT_NAMESPACES.put("atom", "http://www.w3.org/2005/Atom");
		DEFAULT_NAMESPACES.put("mashups", "xalan://zero.assemble.flow.xslt.XSLTExtension");
	}

	private SequenceActivity root;
	/** The default namespaces and those declared on the pipeline element */
	private FlowNamespaceContext namespaceContext;
	/** The name of the end step, null when the pipeline has none */
	private String endName;

	public PipeLine(SequenceActivity root, FlowNamespaceContext namespaceContext, String endName) {
		this.root = root;
		this.namespaceContext = namespaceContext;
		this.endName = endName;
	}

	/** A new context of the default namespaces: atom and mashups */
	public static FlowNamespaceContext getNamespaceContext() {
		return new FlowNamespaceContext(DEFAULT_NAMESPACES);
	}

	/** The default namespaces and those declared on the pipeline element */
	public FlowNamespaceContext getPipeLineNamespaceContext() {
		return namespaceContext;
	}

	/**
	 * Runs all activities in the context, from the root to the last work item.
	 * @return the output of the end step, null when there is none
	 */
	public <T> T run(FlowContext flowContext) {
		flowContext.initialize();
		flowContext.prepareExecuting();
		flowContext.addToWorkingQueue(null, Collections.<Activity>singletonList(root));
		FlowContext.WorkItem workItem;
		while ((workItem = flowContext.findWorkItem()) != null) {
			Activity activity = workItem.getActivity();
			try {
				boolean completed;
				if (workItem.getTrigger() == null) {
					flowContext.executeActivity(activity);
					completed = activity.execute(flowContext);
				} else {
					flowContext.resumeActivity(activity);
					completed = activity.resume(flowContext, workItem.getTrigger());
				}
				if (completed) {
					flowContext.completeActivity(activity);
				} else {
					flowContext.suspendActivity(activity);
				}
			} catch (Exception e) {
				flowContext.checkActivityError(activity, e);
				handleError(flowContext, activity, e);
			}
		}
		flowContext.complete();
		return endName == null ? null : flowContext.<T>getVariable(endName);
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T getRoot() {
		return (T) root;
	}

	public FlowScope getScope() {
		return FlowScope.REQUEST;
	}

	public String getName() {
		return root.getName();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T getActivity(String name) {
		return (T) findActivity(root, name);
	}

	private Activity findActivity(Activity activity, String name) {
		if (name.equals(activity.getName())) {
			return activity;
		}
		if (activity instanceof CompositeActivity) {
			for (Activity child : ((CompositeActivity) activity).getChildren()) {
				Activity found = findActivity(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void validate() {
		root.validate();
	}

	public void initialize(FlowContext flowContext) {
		flowContext.initializeActivity(root);
	}

	public void passivate(FlowContext flowContext) {
	}

	public void activate(FlowContext flowContext) {
	}

	public void complete(FlowContext flowContext) {
	}

	public void handleError(FlowContext flowContext, Activity activity, Throwable error) {
		logger.logp(Level.WARNING, CLASS_NAME, "handleError", PipelineMessage.getString("ACTIVITY_ERROR", activity.getName(), error.toString()), error);
	}
}
