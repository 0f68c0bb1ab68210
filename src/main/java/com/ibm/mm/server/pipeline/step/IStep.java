package com.ibm.mm.server.pipeline.step;

import java.util.Map;

import org.w3c.dom.Node;

import zero.assemble.flow.util.FlowNamespaceContext;

/**
 * The interface implemented by the Step in the pipeline. Every Step is supposed to be stateless.
 */
public interface IStep {
	/**
	 * StepFactory keeps one shared instance per step type and reuses it for every execution.
	 * Implementations therefore must not keep per-call state in fields.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public Node execute(Map<String, String> attributes, Map<String, Node> inputs, FlowNamespaceContext nsContext);
	
}
