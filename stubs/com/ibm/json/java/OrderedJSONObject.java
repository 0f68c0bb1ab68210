/*
 * Stand-in for the JSON library's OrderedJSONObject: the library's own package is not to be used,
 * so this folder holds a small replacement written from its callers. Only the members they call
 * are here.
 */
package com.ibm.json.java;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A JSON object that keeps its keys in the order they were put.
 */
public class OrderedJSONObject extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	/** The keys in the order they were put */
	public Iterator<String> getOrder() {
		return keySet().iterator();
	}
}
