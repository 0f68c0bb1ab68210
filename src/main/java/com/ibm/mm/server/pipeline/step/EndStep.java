/*
 * Ends a pipeline by returning its single input unchanged, and rejects any other number of inputs
 * with a logged IllegalArgumentException.
 */
package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;

import zero.assemble.flow.util.FlowNamespaceContext;

/**
 * The Step used as the end point. It takes the variable as input and output it.
 */
public class EndStep implements IStep {
	private static final long serialVersionUID = 5421666386726970407L;
	
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final String CLASS_NAME = EndStep.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);

	@Override
	public Node execute(Map<String, String> attributes, Map<String, Node> inputs,
			FlowNamespaceContext nsContext) {
		if (inputs.size() != 1) {
			String method = "execute";
			logger.logp(Level.WARNING, "EndStep", method, PipelineMessage.getString("END_ILLEGAL_INPUT"));
			throw new IllegalArgumentException(PipelineMessage.getString("END_ILLEGAL_INPUT"));
		}
		
		// "1" is the key that StepActivity.evaluateInputs gives the first input when it has no
		// name; if the one input was declared with a name, this returns null.
		return inputs.get("1");
	}
}
