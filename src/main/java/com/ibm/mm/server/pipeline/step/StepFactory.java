/*
 * Single factory built once from the pipeline metadata map. It creates one instance per step type
 * by reflection on the type's implementation class, and createStep hands out that shared instance,
 * so every activity of a type uses the same object. Classes that fail to load or instantiate are
 * logged and skipped; asking for their type later throws UNSUPPORTED_ACTIVITY.
 */
package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import zero.assemble.flow.util.PipeLineMetaData;
import zero.assemble.flow.util.PipelineMetadataParser;

/**
 * The type factory for different Steps during parsing pipeline.xml.
 */
public class StepFactory {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String CLASS_NAME = StepFactory.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Created when the class initializes, so the metadata parser must be usable by then.
	 */
	public static final StepFactory instance = new StepFactory();
	
	private Map<String, IStep> steps;
	
	private StepFactory() {
		steps = new HashMap<String, IStep>();
		
		Map<String, PipeLineMetaData> pipelineMetaData = PipelineMetadataParser.instance.getPipeLineMetaDataMap();
		for(Map.Entry<String, PipeLineMetaData> entry : pipelineMetaData.entrySet()){
			String type = entry.getKey();
			String implClass = entry.getValue().getImplementClass();
			if (steps.containsKey(type)){
				logger.logp(Level.WARNING, CLASS_NAME, "StepFactory", PipelineMessage.getString("DUPLICATED_ACTIVITY", type));
			}
			try {
				// Needs a public no-argument constructor; a class that isn't an IStep fails the
				// cast and is logged and skipped like any other error.
				steps.put(type, (IStep) Class.forName(implClass).newInstance());
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASS_NAME, "StepFactory", PipelineMessage.getString("CREATE_INSTANCE_ERROR", implClass, e.getMessage()));
			}
		}
	}
	
	/**
	 * Returns the same instance each time, so step implementations must not keep per-call state.
	 */
	public IStep createStep(String type) {
		if (steps.containsKey(type)) {
			return steps.get(type);
		} else {
			throw new RuntimeException(PipelineMessage.getString("UNSUPPORTED_ACTIVITY", type));
		}
	}
}
