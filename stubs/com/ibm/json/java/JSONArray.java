/*
 * Stand-in for the JSON library's JSONArray: the library's own package is not to be used, so this
 * folder holds a small replacement written from its callers. Only the members they call are here.
 */
package com.ibm.json.java;

import java.util.ArrayList;

/**
 * A JSON array: its elements in order.
 */
public class JSONArray extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
}
