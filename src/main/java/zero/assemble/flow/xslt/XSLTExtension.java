/*
 * Static helper functions for stylesheets, with no state kept between calls. One function builds a
 * URI by filling a template with XPath values read from a node. Another fetches a URL with the
 * current request's cookie and parses the reply as XML. min, max, sum and avg aggregate numbers
 * found in a node list; they all read those numbers through getDecimalList, and min and max also
 * sort them through sortNumberNodeList. The rest produce feed-style values: a parsed time, the
 * current UTC timestamp, a random URN id, a default title and a number-or-text type name.
 */
package zero.assemble.flow.xslt;

import com.ibm.mm.server.pipeline.PipeLine;
import com.ibm.mm.server.pipeline.servlet.ServletUtils;
import com.ibm.mm.server.pipeline.step.utils.HttpClient;
import com.ibm.mm.server.pipeline.step.utils.HttpClientException;
import com.ibm.mm.server.pipeline.step.utils.XPathUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.DateUtil;
import zero.assemble.flow.util.MIME;
import zero.assemble.flow.util.URITemplate;

public class XSLTExtension {
	private static final String	COPYRIGHT	= "Licensed Materials - Property of Example Corp. - All Rights reserved.";

	/**
	 * Each required template parameter name is used as an XPath expression, evaluated as a string
	 * against node, and the template is then filled from the resulting name-to-value map. A new
	 * XPath is built per parameter using the pipeline's namespace context, so prefixed names
	 * resolve. A template with no parameters is instantiated with an empty map. An invalid
	 * expression surfaces as XPathFunctionException.
	 */
	public static String getURI(String templateString, Node node) throws XPathFunctionException {
		String uri = "";

		URITemplate template = new URITemplate(templateString);

		List required = template.getRequiredParameters();
		Map vars = new HashMap();

		for (Iterator it = required.iterator(); it.hasNext();) {
			String name = (String) it.next();

			try {
				XPath xpath = XPathUtils.createXPath(PipeLine.getNamespaceContext());
				String value = (String) xpath.evaluate(name, node, XPathConstants.STRING);
				vars.put(name, value);
			} catch (XPathExpressionException ex) {
				throw new XPathFunctionException(ex);
			}
		}

		uri = template.instantiate(vars);

		return uri;
	}

	/**
	 * Returns the argument unchanged, with no template expansion or XPath lookup.
	 */
	public static String getURI(String url) throws XPathFunctionException {
		return url;
	}

	/**
	 * Sends a GET with the current servlet cookie, given both to the client and as the Cookie
	 * header. The whole reply is buffered in memory before any parsing. Send, parse and I/O
	 * failures propagate to the caller, and both streams are closed in the finally block.
	 */
	public static Node callService(String url) throws HttpClientException, SAXException, IOException {
		Document nodeResponse = null;
		ByteArrayInputStream responseInput = null;
		ByteArrayOutputStream responseOutput = null;

		String cookie = ServletUtils.getCookie();
		HttpClient httpClient = new HttpClient(cookie);
		httpClient.setUrl(url);
		httpClient.setMethod("GET");
		httpClient.setRequestHeader("Cookie", cookie);

		try {
			httpClient.send();

			responseOutput = new ByteArrayOutputStream();
			httpClient.writeTo(responseOutput);

			byte[] responseBytes = responseOutput.toByteArray();

			String contentType = httpClient.getContentType();
			// Only a non-empty content type that MIME reports as XML is parsed; any other reply,
			// including one with no content type, makes the method return null.
			if (contentType != null && contentType.length() > 0 && new MIME(contentType).isXML()) {

				responseInput = new ByteArrayInputStream(responseBytes);

				DocumentBuilder documentBuilder = DOMUtils.instance.getDocumentBuilder();
				nodeResponse = documentBuilder.parse(responseInput);
			}

		} finally {
			if (null != responseInput) {
				responseInput.close();
			}
			if (responseOutput != null) {
				responseOutput.close();
			}
		}

		return nodeResponse;
	}

	/**
	 * Reads the smallest value after sorting. For example, the nodes "3", "abc" and "1.5" sort to
	 * [1.5, 3], so min gives 1.5 and max gives 3.0. A list with no numeric nodes gives NaN.
	 */
	public static double min(NodeList nl) {
		Object[] objs = sortNumberNodeList(nl);
		if (objs.length == 0) {
			return Double.NaN;
		}

		return Double.valueOf(objs[0].toString()).doubleValue();
	}

	public static double max(NodeList nl) {
		Object[] objs = sortNumberNodeList(nl);
		if (objs.length == 0) {
			return Double.NaN;
		}

		return Double.valueOf(objs[objs.length - 1].toString()).doubleValue();
	}

	/**
	 * Adds exactly in BigDecimal, so the result keeps the largest scale seen: "1.50" plus "2"
	 * gives "3.50". An empty or all-text list gives "0".
	 */
	public static String sum(NodeList nl) {
		String result = "";
		List decimals = getDecimalList(nl);

		BigDecimal resultDecimal = new BigDecimal(0);
		for (int i = 0; i < decimals.size(); i++) {
			resultDecimal = resultDecimal.add((BigDecimal) decimals.get(i));
		}

		result = resultDecimal.toString();

		return result;
	}

	public static String avg(NodeList nl) {
		String result = "";
		List decimals = getDecimalList(nl);

		int count = decimals.size();

		BigDecimal resultDecimal = new BigDecimal(0);
		for (int i = 0; i < count; i++) {
			resultDecimal = resultDecimal.add((BigDecimal) decimals.get(i));
		}

		// An empty list returns "" instead of dividing by zero.
		if (count == 0) {
			return "";
		}

		BigDecimal countDecimal = BigDecimal.valueOf(count);

		try {
			// Tries an exact quotient first; for example, a sum of 3 over a count of 2 gives
			// "1.5". A sum of 10 over 3 has no exact quotient and falls back to two places, giving
			// "3.33".
			result = resultDecimal.divide(countDecimal).toString();
		} catch (Exception e) {
			//error occurs when the quotient has no exact decimal representation
			result = resultDecimal.divide(countDecimal, 2, BigDecimal.ROUND_HALF_EVEN).toString();
		}

		return result;
	}

	private static Object[] sortNumberNodeList(NodeList nl) {
		Object[] objs = getDecimalList(nl).toArray();
		Arrays.sort(objs);
		return objs;
	}

	/**
	 * Each text or attribute node contributes its value, and any other node contributes its full
	 * text content.
	 */
	private static List getDecimalList(NodeList nl) {
		List decimals = new ArrayList();

		for (int i = 0; i < nl.getLength(); i++) {

			Node node = nl.item(i);
			String value = "";

			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.ATTRIBUTE_NODE) {

				value = node.getNodeValue();
			} else {
				// element: the number is its text
				value = node.getTextContent();
			}

			try {
				// A value is kept only if both Double and BigDecimal accept it. "NaN" parses as a
				// double but is dropped here, because BigDecimal cannot represent it. Forms that
				// BigDecimal rejects, such as "Infinity", are caught below and skipped.
				if (!Double.isNaN(Double.valueOf(value).doubleValue())) {
					decimals.add(new BigDecimal(value));
				}
			} catch (NumberFormatException e) {
				// not a number: skipped
			}
		}

		return decimals;
	}

	/**
	 * Returns epoch milliseconds. Null, empty input and any input for which DateUtil.parseDate
	 * returns null all yield 0.
	 */
	public static long getTime(String input) {
		long date = 0;

		if (input == null || input.equals("")) {
			return date;
		}

		Date parsedDate = DateUtil.parseDate(input);
		if (parsedDate != null) {
			date = parsedDate.getTime();
		}

		return date;
	}

	public static String getUpdatedTime() {
		String updated = "";

		long currentTime = System.currentTimeMillis();

		Date date = new Date(currentTime);
		// The pattern has no fractional seconds or offset, so the output always takes the form
		// yyyy-MM-ddTHH:mm:ssZ.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
		// the "Z" suffix marks the time as UTC
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		updated = dateFormat.format(date).concat("Z");

		return updated;
	}

	/**
	 * Each call returns a fresh random UUID after the fixed URN prefix, so ids differ between
	 * calls.
	 */
	public static String getID() {
		final String URN_MASHUP_NAMESPACE = "urn:mashups:vendor.example:";
		String uuid = UUID.randomUUID().toString();

		return URN_MASHUP_NAMESPACE + uuid;
	}

	/**
	 * Null or empty input falls back to the title "entry".
	 */
	public static String getTitle(String input) {
		String title = "entry";

		if (input != null && !input.equals("")) {
			title = input;
		}

		return title;
	}

	/**
	 * Returns "number" for anything Double.valueOf accepts, such as "12", " 12 " or "1e3", and
	 * "text" for anything else, such as "12px".
	 */
	public static String getDataType(String target) {
		String result = "";

		try {
			Double.valueOf(target);
			result = "number";
		} catch (NumberFormatException e) {
			result = "text";
		}

		return result;
	}
}
