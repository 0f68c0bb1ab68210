/*
 * Translates the comma and semicolon separated clauses of a feed query (sort, select, group,
 * unique and enrich) into XPath fragments for an XSLT template. All methods are static and share
 * no state. processNamespace, which puts "atom:" in front of bare names, is used by most of the
 * others. processAsClause parses the "expression as name" lists that processSelectClause,
 * processClauseInEnrich and getUnChangedNodes then rewrite. LinkedHashMaps keep clauses in the
 * order written, and null clauses yield null, except in getUnChangedNodes, which yields "*".
 */
package com.ibm.mm.server.pipeline.step.utils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClauseProcessor {
	
	
	
	/**
	 * Maps each comma separated sort key to its sort order. Atom date fields
	 * and keys of data type "date" are wrapped in mashups:getTime().
	 */
	static public Map<String, String> processOrderBy(String orderBy, String dataType){
		if(orderBy != null){
			// Insertion order gives sort precedence. A key repeated later only updates its order
			// and keeps its first position. Parts are not trimmed, so "a, b" yields the key "atom:
			// b".
			Map<String, String>		sortOrders = new LinkedHashMap<String, String>();
			String[] sortClauses = orderBy.split(",");
			for(int i = 0; i < sortClauses.length; i++){
				String sortClause = sortClauses[i];
				String order = "";
				// A leading "-" or "+" sets the direction and is stripped; with no sign the key
				// sorts ascending. For example, "-title,updated" gives atom:title descending and
				// mashups:getTime(atom:updated) ascending.
				if(sortClause.startsWith("-")){
		        	order = "descending";
		        	sortClause = sortClause.substring(1);
		        }else if(sortClause.startsWith("+")){
		        	order = "ascending";
		        	sortClause = sortClause.substring(1);
		        }
		        if(order=="") order="ascending";
				sortClause = processNamespace(sortClause);
				
				// The two Atom timestamps are always wrapped for numeric comparison. Other keys
				// are wrapped only when dataType is "date", which then applies to every key.
				if((sortClause.equals("atom:updated")) || (sortClause.equals("atom:published")))
		        	sortClause = "mashups:getTime("+sortClause+")";
				else if(dataType != null && dataType.equalsIgnoreCase("date"))
					sortClause = "mashups:getTime("+sortClause+")";
		        sortOrders.put(sortClause,order);
			}
			return sortOrders;
		}
		return null;
	}
	
	/**
	 * Adds the "atom:" prefix to every unprefixed name of a semicolon
	 * separated list.
	 */
	static public String processNamespace(String clause){
		if(clause != null){
			String result = "";
			// Names containing any colon are kept as they are, so "title;x:y" becomes
			// "atom:title;x:y" and an expression such as "count(x:a)" is left alone.
			String[] names = clause.split(";");
			for(int i = 0; i < names.length; i++){
				String name = names[i];
				if(name.indexOf(":") < 0)
					name = "atom:"+name;
				// The separator goes only between names, so the output has as many parts as the
				// input.
				if(i == names.length-1)
					result = result + name;
				else
					result = result + name+";";
			}
			return result;
		}
		return null;
	}
	
	/**
	 * Rewrites aggregate functions of the select clause so that they work on
	 * the entries of the current group.
	 */
	public static Map<String,String> processSelectClause(String selectClause, String groupBy){
		Map<String, String> asClauses = processAsClause(selectClause);
		String groupByKey;
		if(asClauses != null){
			groupByKey = getGroupByKey(groupBy);
			// An empty groupBy gives an empty key, and the parsed clauses are returned unchanged.
			// A null groupBy uses the context node ".", so each entry is its own group.
			if((groupByKey == null) || (! groupByKey.equals(""))){
				// Without groupBy each entry is a group of its own.
				groupByKey = (groupByKey == null) ? "." : "key('groupEntries',"+groupByKey+" )";
				for(Map.Entry<String, String> entry: asClauses.entrySet()){
					if(entry.getValue().startsWith("sum") && entry.getValue().endsWith(")")){
						// substring(4) drops "sum(" and keeps the closing parenthesis, so
						// "sum(price)" with groupBy "atom:cat" becomes
						// "mashups:sum(key('groupEntries',atom:cat )/price)". avg, min and max
						// follow the same pattern.
						entry.setValue("mashups:sum(" + groupByKey + "/"+entry.getValue().substring(4));
					}
					else if(entry.getValue().startsWith("count") && entry.getValue().endsWith(")")){
						String count = entry.getValue();
						// Only "count(*)" and "count()" become a count of the group; any other
						// count(...) is kept as written.
						if(count.equals("count(*)")){
							count = "count("+groupByKey+")";
						}else if (count.equals("count()")){
							count = "count("+groupByKey+")";
						}
						entry.setValue(count);
					}
					else if(entry.getValue().startsWith("avg") && entry.getValue().endsWith(")")){
						entry.setValue("mashups:avg(" + groupByKey + "/"+entry.getValue().substring(4));
					}
					else if(entry.getValue().startsWith("min(") && entry.getValue().endsWith(")")){
						entry.setValue("mashups:min(" + groupByKey + "/" + entry.getValue().substring(4));
					}
					else if(entry.getValue().startsWith("max(") && entry.getValue().endsWith(")")){
						entry.setValue("mashups:max(" + groupByKey + "/" + entry.getValue().substring(4));
					}
					else{
						// Plain expressions, including the left side of an "as" clause, get the
						// atom: prefix here. Values that processAsClause already prefixed contain
						// a colon and stay unchanged.
						entry.setValue(processNamespace(entry.getValue()));
					}
				}
			}
		}
		return asClauses;
	}
	
	/**
	 * Builds the grouping key; several semicolon separated keys are joined
	 * with concat().
	 */
	public static String getGroupByKey(String groupBy){
		if(groupBy != null){
			StringBuilder groupKeys = new StringBuilder();
			String[] groupBySplit = groupBy.split(";");
			// A single key is used as is. Several keys are joined with ' : ' separators, so "a;b"
			// becomes "concat(a,' : ',b)".
			if (groupBySplit.length == 1){
				groupKeys.append(groupBySplit[0]);
			}else{
				groupKeys.append("concat(");
				for(int i = 0; i < groupBySplit.length; i++){
					if(i == groupBySplit.length - 1){
						groupKeys.append(groupBySplit[i])
						.append(")");
					}
					else{
						groupKeys.append(groupBySplit[i])
						.append(",' : ',");
					}
				}
			}
			return groupKeys.toString();
		}
		return null;
	}
	
	/**
	 * Parses semicolon separated "expression as name" clauses into an ordered
	 * map from name to expression.
	 */
	public static Map<String,String> processAsClause(String clause){
		if(clause != null){
			Map<String,String> result = new LinkedHashMap<String,String>();
			String[] clauses = clause.split(";");
			String tempClause;
			for(int i = 0; i < clauses.length; i++){
				tempClause = clauses[i].trim();
				int index = tempClause.indexOf(" as ");
				// index > 0 requires text before " as ". For example, "price as cost" maps
				// "atom:cost" to "price", and a later clause with the same name replaces the
				// earlier expression.
				if(index > 0){
					String newName = tempClause.substring(index+4).trim();
					String oldName = tempClause.substring(0, index).trim();	
					result.put(processNamespace(newName),oldName);
				}else{
					// Without " as ", the key is the trimmed clause without a prefix and the value
					// is its prefixed form, so "title" maps "title" to "atom:title".
					result.put(tempClause, processNamespace(tempClause));	
				}
				
			}
			return result;
		}
		return null;
	}
	/**
	 * Replaces serviceResult references of the enrich clause with a call to
	 * the service at the given URI.
	 */
	public static Map<String,String> processClauseInEnrich(String enrichClause, String originURI, List<String> requiredParameters){
		Map<String,String> asClauses = processAsClause(enrichClause);
		if(asClauses != null){
			for(Map.Entry<String, String> entry: asClauses.entrySet()){
				String value = entry.getValue();
				// Every dot becomes a path step before matching. So "serviceResult.title" turns
				// into "mashups:callService(mashups:getURI('uri'))//title", which searches the
				// service result at any depth.
				value = value.replace(".", "/");
				if (value.contains("serviceResult/")) {
					// When the URI template has required or optional parameters, the current entry
					// is passed to getURI as a second argument.
					if (requiredParameters.size() != 0)
						value = value.replace("serviceResult/",
						                      "mashups:callService(mashups:getURI("
						                              .concat(originURI)
						                              .concat(",")
						                              .concat("self::atom:entry")
						                              .concat("))//"));
					else
						value = value.replace("serviceResult/",
						                      "mashups:callService(mashups:getURI("
						                              .concat(originURI)
						                              .concat("))//"));
				} else if (value.contains("serviceResult")) {
					if (requiredParameters.size() != 0)
						value = value.replace("serviceResult",
						                      "mashups:callService(mashups:getURI("
						                              .concat(originURI)
						                              .concat(",")
						                              .concat("self::atom:entry")
						                              .concat("))"));
					else
						value = value.replace("serviceResult",
						                      "mashups:callService(mashups:getURI("
						                              .concat(originURI)
						                              .concat("))"));
				}
				entry.setValue(value);
			}
		}
		return asClauses;
	}
	/**
	 * Builds an XPath expression selecting the nodes that the enrich clause
	 * does not replace.
	 */
	public static String getUnChangedNodes(String enrichClause){
		if(enrichClause == null){
			return "*";
		}
		String xPathExpression = "";
		Map<String,String> asClauses = processAsClause(enrichClause);
		int i = 0;
		// Each key becomes a self:: test joined by "|", so the keys atom:a and atom:b give
		// "node()[not(self::atom:a|self::atom:b)]".
		for(String key: asClauses.keySet()){
			xPathExpression = xPathExpression.concat("self::").concat(key);
			if(i != asClauses.size()-1)
				xPathExpression = xPathExpression.concat("|");
			i++;
		}
		xPathExpression = "node()[not(".concat(xPathExpression).concat(")]");
		return xPathExpression;
	}
	
	public static String createForEachExpr(String condition, String uniqueBy, String groupBy)
	{
		StringBuilder forEach = new StringBuilder();
		// Each key test is true only for the first entry with its key value, which keeps one entry
		// per unique or group key.
		if (uniqueBy != null)
		{
			if (forEach.length() > 0)
			{
				forEach.append("(");
				forEach.append("generate-id(.)=generate-id(key('uniqueEntries',").append(uniqueBy).append(")[1])");
				forEach.append(")");
			}
			else if (groupBy != null)
			{
				forEach.append("(");
				forEach.append("generate-id(.)=generate-id(key('uniqueEntries',").append(uniqueBy).append(")[1])");
				forEach.append(")");
			}
			else
			{
				forEach.append("generate-id(.)=generate-id(key('uniqueEntries',").append(uniqueBy).append(")[1])");
			}
		}
		// With both keys, the tests are wrapped in parentheses and joined by " and ". With neither
		// key, the method returns null.
		if (groupBy != null)
		{
			if (forEach.length() > 0)
			{
				forEach.append(" and ");
				forEach.append("(");
				forEach.append("generate-id(.)=generate-id(key('groupEntries',").append(groupBy).append(")[1])");
				forEach.append(")");
			}
			else
				forEach.append("generate-id(.)=generate-id(key('groupEntries',").append(groupBy).append(")[1])");
		}
		
		if (forEach.length() > 0)
		{
			return forEach.toString();
		}
		
		return null;
	}
	

}
