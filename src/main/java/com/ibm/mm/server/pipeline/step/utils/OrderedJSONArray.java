package com.ibm.mm.server.pipeline.step.utils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.OrderedJSONObject;

/**
 * A JSON array whose objects keep their keys in the order of the text.
 */
public class OrderedJSONArray extends JSONArray {

	private static final long serialVersionUID = -6454123720426346165L;

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Parses a JSON array; its objects become OrderedJSONObject, its arrays OrderedJSONArray.
	 * @throws IOException when the text is not well-formed JSON or not an array
	 */
	public static OrderedJSONArray parse(String text) throws IOException {
		JsonNode node = mapper.readTree(text);
		if (node == null || !node.isArray()) {
			throw new IOException("Not a JSON array: " + text);
		}
		return (OrderedJSONArray) toJava(node);
	}

	private static Object toJava(JsonNode node) {
		if (node.isObject()) {
			OrderedJSONObject object = new OrderedJSONObject();
			for (Iterator<Map.Entry<String, JsonNode>> fields = node.fields(); fields.hasNext();) {
				Map.Entry<String, JsonNode> field = fields.next();
				object.put(field.getKey(), toJava(field.getValue()));
			}
			return object;
		}
		if (node.isArray()) {
			OrderedJSONArray array = new OrderedJSONArray();
			for (JsonNode element : node) {
				array.add(toJava(element));
			}
			return array;
		}
		if (node.isTextual()) {
			return node.textValue();
		}
		if (node.isNumber()) {
			return node.numberValue();
		}
		if (node.isBoolean()) {
			return node.booleanValue();
		}
		return null;
	}
}
