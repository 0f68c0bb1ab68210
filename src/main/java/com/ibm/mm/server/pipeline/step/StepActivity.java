/*
 * Represents one step node of a pipeline definition, holding its type, attributes and ordered
 * input declarations. On execute it resolves the inputs from the flow context, runs the shared
 * IStep that StepFactory holds for its type, and stores the result in the context under the
 * activity's name. Three types are prepared first: _fetchFeedI adds a cachedFeed input and loads
 * the cached feed from the session map, _fetchJSON copies the JSON data into the attributes, and
 * fetchFeed copies the cookie. Parsing fills the attributes through addAttribute, which rejects
 * duplicate keys.
 */
package com.ibm.mm.server.pipeline.step;

import com.ibm.mm.server.pipeline.PipeLineFlowContext;
import com.ibm.mm.server.pipeline.message.PipelineMessage;
import com.ibm.mm.server.pipeline.parser.ParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import zero.assemble.flow.core.Activity;
import zero.assemble.flow.core.FlowContext;
import zero.assemble.flow.metadata.Metadata;
import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.ZipUtil;

/**
 * The implementation of Activity for the pipeline.xml.
 */
 
public class StepActivity extends Activity {
	private static final long serialVersionUID = -2866031405434801067L;

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private static final String CLASS_NAME = StepActivity.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	
	protected QName type;
	/**
	 * Filled during parsing and also changed at run time when the cookie or JSON data is copied
	 * in.
	 */
	protected Map<String, String> attributes = new HashMap<String, String>();
	protected List<Input> inputs = new ArrayList<Input>();
	protected Metadata metadata = null;
	
	public StepActivity(String name) {
		super(name);
	}

	@Override
	public boolean execute(FlowContext ctx) throws Exception {
		Node node = null;
		//special for the fetchFeedI since we have to get XML from session cache.
		if (getType().equals(Constants.FETCH_FEED_INTERNAL)){
			Input input = new Input(Constants.CACHED_FEED, Constants.CACHED_FEED);
			inputs.add(input);
			// Must run before evaluateInputs, so that the cachedFeed variable already holds the
			// parsed document when the input is resolved.
			getCachedFeedFromSession(ctx);
		} 
		else if (getType().equals(Constants.FETCH_JSON)){
			getFeedFromJSON(ctx);
		} 
		else if (getType().equals(Constants.FETCH_FEED)){
			setCookie(ctx);
		} 
	
	    // This local map shadows the inputs field and is the view passed to the step.
	    Map<String, Node> inputs = evaluateInputs(ctx);
	  
		IStep step = StepFactory.instance.createStep(getType());
		
		node = step.execute(attributes, inputs, ((PipeLineFlowContext) ctx).getNamespaceContext());
		
		// Later steps refer to this result by the activity's name.
		ctx.setVariable(getName(), node);
		
		return true;
	}

	private void setCookie(FlowContext ctx) {
	    
	  	Object cookie = ctx.getVariable(Constants.COOKIE);
	  	
	  	if (cookie != null)
	  		attributes.put(Constants.COOKIE, cookie.toString());
	  	
	}

	private void getFeedFromJSON(FlowContext ctx) {
	    
	  	String jsondata = ctx.getVariable(Constants.JSONDATA);
	  	
		attributes.put(Constants.JSONDATA, jsondata);
	  	
	}

	/**
	 * The uri attribute is a 1-based index into the list of zipped feed bytes stored under the
	 * current pipeline id. Example: uri "2" reads list.get(1), unzips it, parses it and puts the
	 * Document in the context. A uri that is not a number throws NumberFormatException.
	 */
	private void getCachedFeedFromSession(FlowContext ctx){

		String uriStr = attributes.get(Constants.URI);

		if (uriStr ==null || uriStr.isEmpty()){
			throw new IllegalArgumentException(PipelineMessage.getString("NO_URI"));
		}
		String pipelineID = ctx.getVariable(Constants.PIPELINEID);	

		Map<String, List<byte[]>> feeds = ctx.getVariable(Constants.CACHED_FEED);
		if (!feeds.containsKey(pipelineID)) 
			throw new IllegalArgumentException(PipelineMessage.getString("NO_CACHEDFEEDS_WITH_PIPELINEID", pipelineID));

		List<byte[]> list = feeds.get(pipelineID);
		int uri = Integer.valueOf(uriStr);//convert to int

		// A present key mapped to a null list leaves the context variable unchanged.
		if (list != null) {
			byte[] tmp = list.get(uri-1);
			tmp = ZipUtil.unzip(tmp);
			DocumentBuilder builder = DOMUtils.instance.getDocumentBuilder();
			ByteArrayInputStream in = new ByteArrayInputStream(tmp);
			// A read or parse failure is logged and fails the step.
			try {
				// Replaces the session cache map in the context with the parsed document under the
				// same name.
				ctx.setVariable(Constants.CACHED_FEED, builder.parse(in));
			} catch (IOException e) {
				logger.logp(Level.WARNING, CLASS_NAME, "getCachedFeedFromSession", PipelineMessage.getString("UNZIP_ERROR", e.toString()));
				throw new IllegalArgumentException(PipelineMessage.getString("UNZIP_ERROR", e.toString()), e);
			} catch (SAXException e1){
				logger.logp(Level.WARNING, CLASS_NAME, "getCachedFeedFromSession", PipelineMessage.getString("PARSE_FEED_ERROR", e1.toString()));
				throw new IllegalArgumentException(PipelineMessage.getString("PARSE_FEED_ERROR", e1.toString()), e1);
			}
			finally{
				// The stream is closed on both success and failure; an error while closing is only
				// logged.
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					logger.logp(Level.WARNING, CLASS_NAME, "getCachedFeedFromSession", PipelineMessage.getString("IO_EXCEPTION", e.getMessage()));
				}
			}
		}
	}
	
	//Return a map of variables from the flow context according to input, in declaration order.
	protected Map<String, Node> evaluateInputs(FlowContext ctx) {
		Map<String, Node> nodes = new LinkedHashMap<String, Node>();
		// Unnamed inputs are keyed by their 1-based position among all inputs, with named ones
		// counted too. Example: inputs [named "a", unnamed, unnamed] give the keys "a", "2" and
		// "3".
		int i = 0;
		for (Input input : inputs) {
			i++;
			String key = null;
			if (input.getName() == null) {
				key = String.valueOf(i);
			} else {
				key = input.getName();
			}
			
			nodes.put(key, ctx.getVariable(input.getValue()));
		}
		
		return nodes;
	}

	public void setType(QName type) {
		this.type = type;
	}

	@Override
	public String getType() {
		// Only the local part is returned, so the namespace of the type is ignored when the
		// factory looks it up.
		return type.getLocalPart();
	}

	public List<Input> getInputs() {
		return inputs;
	}

	public void addInput(Input input) {
		this.inputs.add(input);
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public void setMetadata(Metadata metadata) {
		this.metadata = metadata;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void addAttribute(String key, String value) {
		// A key seen twice while parsing one step is reported as a ParserException naming the
		// activity.
		if (attributes.containsKey(key)) {
			throw new ParserException(PipelineMessage.getString("DUPLICATED_ATTRIBUTE_NAME", key, getName()));
		}
		attributes.put(key, value);
	}
	
	public String getAttribute(String key) {
		return attributes.get(key);
	}
	
	public String getOutputVariable() {
		return attributes.get("outputVariable");
	}
	
	public void setOutputVariable(String outputVariable) {
		// Uses put directly, so it overwrites an existing value without the duplicate check in
		// addAttribute.
		attributes.put("outputVariable", outputVariable);
	}
}
