package com.ibm.mm.server.pipeline.step.utils;

/**
 * Thrown when an HTTP request cannot be made or is not answered with a 2xx status.
 */
public class HttpClientException extends Exception {

	private static final long serialVersionUID = -2474331574185733542L;

	public HttpClientException(String message) {
		super(message);
	}

	public HttpClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
