package zero.assemble.flow.feed.utils;

import com.ibm.mm.server.pipeline.step.utils.HttpClient;
import com.ibm.mm.server.pipeline.step.utils.HttpClientException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import zero.assemble.flow.util.DOMUtils;

/**
 * Fetches feeds over HTTP.
 */
public class FeedFetcher {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final FeedFetcher instance = new FeedFetcher();

	private FeedFetcher() {
	}

	/**
	 * GETs the URL, sending the user's cookie.
	 * @return the root element of the XML answered
	 * @throws HttpClientException when the URL cannot be reached or answers outside 2xx
	 * @throws SAXException when the answer is not XML
	 */
	public Node fetch(String url, String cookie) throws HttpClientException, SAXException, IOException {
		HttpClient httpClient = new HttpClient(cookie);
		httpClient.setUrl(url);
		httpClient.setMethod("GET");
		httpClient.send();

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		httpClient.writeTo(output);
		return DOMUtils.instance.getDocumentBuilder().parse(new ByteArrayInputStream(output.toByteArray())).getDocumentElement();
	}
}
