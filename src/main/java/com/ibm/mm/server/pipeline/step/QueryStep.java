package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.message.PipelineMessage;
import com.ibm.mm.server.pipeline.step.utils.FeedOperator;

import java.io.StringWriter;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;

import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.FlowNamespaceContext;
import zero.assemble.flow.util.XMLSerializer;

/**
 * The step used to query the input XML document. It may contain the following attributes:
 * <ul>
 * <li>groupBy: the localName of the group element</li>
 * <li>select: the elements under the group elements, separate with space</li>
 * <li>top: the top number of the grouped elements</li>
 * <li>orderBy: the element to sort the entries for each group element</li>
 * <li>dataType: the dataType of the ordered by element </li>
 * <li>where: the condition in this pattern: ". = 'US' or . = 'CN'" </li>
 * </ul>
 */
public class QueryStep implements IStep {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String CLASS_NAME = QueryStep.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	@Override
	public Node execute(Map<String, String> attributes, Map<String, Node> inputs,
			FlowNamespaceContext nsContext) {
		Node result = null;
		Node feed = null;
		if (inputs == null || inputs.size() != 1) {
			throw new IllegalArgumentException(PipelineMessage.getString("QUERY_ILLEGAL_INPUT"));
		} 
		
		// The input is cloned so the query never changes the node still held in the flow context.
		feed = DOMUtils.instance.cloneNode(inputs.get("1"));
		
		String groupBy = attributes.get("groupBy");
		String select = attributes.get("select");
		// Stays -1 when top is absent or is not a valid integer. A bad value is logged and does
		// not fail the step.
		int top = -1;
		if (attributes.containsKey("top")) {
			try {
				top = Integer.valueOf(attributes.get("top"));
			}
			catch(NumberFormatException nfe){
				logger.logp(Level.WARNING, CLASS_NAME, "execute", PipelineMessage.getString("INVALID_TOP_ARGMENT", attributes.get("top")));
			}
		}
		String orderBy = attributes.get("orderBy");
		String uniqueBy = attributes.get("uniqueBy");
		String where = attributes.get("where");
		String dataType = attributes.get("dataType");
		// A missing dataType with orderBy is only logged. The query still runs with a null
		// dataType.
		if (orderBy != null && dataType == null) {
			logger.logp(Level.INFO, CLASS_NAME, "execute", PipelineMessage.getString("MISSING_DATATYPE_WHEN_SORTING", groupBy, select, String.valueOf(top), orderBy, uniqueBy, where));
		}
		
		FeedOperator operator = new FeedOperator(feed, nsContext);
		
		try {
			logger.logp(Level.FINEST, CLASS_NAME, "execute", PipelineMessage.getString("START_TO_QUERY", groupBy, select, String.valueOf(top), orderBy, uniqueBy, where));
			result = operator.query(where, orderBy, groupBy, uniqueBy, top, select, dataType, null, null, null);
			logger.logp(Level.FINEST, CLASS_NAME, "execute", PipelineMessage.getString("END_TO_QUERY", groupBy, select, String.valueOf(top), orderBy, uniqueBy, where));
		} catch (Exception e) {
			// On failure the whole input feed is serialized into the warning log before the error
			// is rethrown.
			StringWriter sWriter = new StringWriter();
			XMLSerializer.serialize(sWriter, feed);
			logger.logp(Level.WARNING, CLASS_NAME, "execute", PipelineMessage.getString("QUERY_ERROR", sWriter.toString()));
			throw new RuntimeException(e);
		}
		
		return result;
	}

}
