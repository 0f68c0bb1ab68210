package com.ibm.mm.server.pipeline.step.utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;
import org.w3c.dom.Node;

import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.FlowNamespaceContext;
import zero.assemble.flow.util.URITemplate;
import zero.assemble.flow.util.URIUtils;
import zero.assemble.flow.xslt.XSLTGenerator;

/**
 * <p>
 * FeedOperator wraps supported atom feed manipulation functions.
 */
public class FeedOperator {
	
	// Template file for query
    private static final String QUERY_XSLT_TEMPLATE = "query.vm";
    
    // Template file for group
    private static final String GROUP_XSLT_TEMPLATE = "group.vm";
    
    // Template file for truncate
    private static final String TRUNCATE_XSLT_TEMPLATE = "truncate.vm";
	
    // Feed DOM node
    private Node feed;
    
    // Namespace context
    private FlowNamespaceContext namespaceContext;
    
    private Map<String, String> nsContext = null;
    
    /**
     * Constructor of FeedOperator.
     * 
     * @param inputFeed Base feed node
     * @param namespaceContext Namespace context
     */
    public FeedOperator(Node inputFeed, FlowNamespaceContext namespaceContext) {
    	// Clone input feed node
    	feed = DOMUtils.instance.cloneNode(inputFeed);
    	this.namespaceContext = namespaceContext;
    }
    
    /**
     * Returns the feed node.
     * 
     * @return The feed node
     */
    public Node getFeedNode() {
    	return feed;
    }
    
    /**
     * Query wrapper.
     * 
     * @param filterCondition Input filter in XPath expression pattern
     * @param orderBy Order by
     * @param groupBy Group by
     * @param uniqueBy Unique by
     * @param maxItems Max items
     * @param select Select clause
     * @param dataType Data type used for sorting
     * @param baseURL Base URL
     * @param appendClause Enrich clause for the auxiliary query
     * @param setClause Enrich clause for the auxiliary query, also defines the replaced nodes
     * @return An output feed node with transformation applied
     * @throws Exception The exception during transformation
     */
    public Node query(String filterCondition, String orderBy, String groupBy, String uniqueBy, int maxItems, String select, String dataType, String baseURL, String appendClause, String setClause) throws Exception {
        Node ret = null;
        
        Map<String, String> nsContext = this.getNsContext();
    	
    	Context context = new VelocityContext();
    	context.put("namespaces", nsContext);
    	String namespacePrefix = "";
    	for (String prefix: nsContext.keySet()) {
    		namespacePrefix = namespacePrefix + prefix + " ";
    	}
    	namespacePrefix = namespacePrefix + "xhtml";
    	context.put("prefixes", namespacePrefix);
        groupBy = ClauseProcessor.processNamespace(groupBy);
        if(select == null || select.equals("*")){
        	context.put("select", null);
        }else{
            context.put("select", ClauseProcessor.processSelectClause(select, groupBy));            
        }        
    	
        String escapedCondition = StringEscapeUtils.escapeXml(filterCondition);
        groupBy = ClauseProcessor.getGroupByKey(groupBy);
        context.put("orderBy", ClauseProcessor.processOrderBy(orderBy, dataType));
        context.put("uniqueBy", ClauseProcessor.processNamespace(uniqueBy));
        context.put("filterCondition", escapedCondition);
        context.put("top", maxItems);
        context.put("foreachExpr", ClauseProcessor.createForEachExpr(escapedCondition, ClauseProcessor.processNamespace(uniqueBy), groupBy));
        //the "date" type is not a valid type for xsl:sort.  We should treat it as a number.  The mashups:getTime() method will work on it
        //correctly
        if (dataType != null && dataType.equalsIgnoreCase("date")){
        	dataType = "number";
        }
        context.put("dataType", dataType);
        context.put("groupBy", groupBy);
        
        Map<String, String> enrichNodes = new HashMap<String, String>();
        if((appendClause != null || setClause != null)&& baseURL != null){
        	URITemplate uriTemplate = new URITemplate(baseURL);
            List<String> requiredParameters = uriTemplate.getRequiredParameters();
            requiredParameters.addAll(uriTemplate.getOptionalParameters());
            String originURI = StringEscapeUtils.escapeXml(URLDecoder.decode(URIUtils.generateAbsolutePath(baseURL), "UTF-8"));
            originURI = "'"+originURI+"'";
            Map<String,String> appendNodes = ClauseProcessor.processClauseInEnrich(appendClause, originURI, requiredParameters);
            Map<String,String> setNodes = ClauseProcessor.processClauseInEnrich(setClause, originURI, requiredParameters);
            if(appendNodes != null)
            	enrichNodes.putAll(appendNodes);
            if(setNodes != null)
            	enrichNodes.putAll(setNodes);
        }                  
        context.put("nodes", enrichNodes);
        context.put("otherNodes", ClauseProcessor.getUnChangedNodes(setClause));
        
        Source xslt = XSLTGenerator.instance.generateXSLTStyleSheet(QUERY_XSLT_TEMPLATE, context);
        ret = XSLTGenerator.instance.XSLTransform(feed, xslt);
        
        return ret;
    }
    
    /**
     * Join function. Not implemented, always returns null.
     * 
     * @param startFeeds Start feeds
     * @param lhs Left key function
     * @param rhs Right key function
     * @param type Join type
     * @return null
     */
    public Node join(List<Node> startFeeds, String lhs, String rhs, String type) {
    	return null;
    }
    
    // Lazily builds the prefix to namespace URI map, skipping the default, xml and xmlns prefixes
    private Map<String, String> getNsContext() {
    	if (nsContext == null && namespaceContext != null) {
        	Iterator pr = namespaceContext.getPrefixes();
        	nsContext = new HashMap<String, String>();
        	while (pr.hasNext()) {
        		String prefix = (String)pr.next();
        		if ("".equals(prefix) || "xml".equals(prefix) || "xmlns".equals(prefix)) continue;
        		String URI = namespaceContext.getNamespaceURI(prefix);
        		nsContext.put(prefix, URI);
        	}
    	}
    	return nsContext;
    }
}
