/*
 * Delegates hostname checks to the JVM-wide default HTTPS verifier captured at class load, and
 * rejects every host when none is usable.
 */
package com.ibm.mm.server.pipeline.step.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DefaultHostnameVerifier implements HostnameVerifier {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		// Delegating to a captured instance of this class would call itself without end, so that
		// case rejects too.
		if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof DefaultHostnameVerifier) {
			return false;
		}
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
