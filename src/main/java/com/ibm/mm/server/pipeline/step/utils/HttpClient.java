package com.ibm.mm.server.pipeline.step.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * A client for one HTTP request on behalf of a user, whose cookie it sends.
 */
public class HttpClient {

	private String url;

	private String method = "GET";

	/** Headers with a null value are not sent */
	private Map<String, String> requestHeaders = new LinkedHashMap<String, String>();

	private HttpURLConnection connection;

	/**
	 * @param cookie the Cookie header to send, or null
	 */
	public HttpClient(String cookie) {
		requestHeaders.put("Cookie", cookie);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setRequestHeader(String name, String value) {
		requestHeaders.put(name, value);
	}

	/**
	 * Sends the request and reads the status of the answer.
	 * @throws HttpClientException when the server cannot be reached or answers outside 2xx
	 */
	public void send() throws HttpClientException {
		int status;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setHostnameVerifier(new DefaultHostnameVerifier());
			}
			connection.setRequestMethod(method);
			for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			status = connection.getResponseCode();
		} catch (IOException e) {
			throw new HttpClientException(url + ": " + e, e);
		}
		if (status < 200 || status > 299) {
			throw new HttpClientException(url + ": HTTP status " + status);
		}
	}

	/** Copies the body of the answer to the stream */
	public void writeTo(OutputStream output) throws IOException {
		InputStream input = connection.getInputStream();
		try {
			input.transferTo(output);
		} finally {
			input.close();
		}
	}

	/** The Content-Type header of the answer */
	public String getContentType() {
		return connection.getContentType();
	}
}
