/*
 * Percent-encodes a string for use as a URI while keeping the characters in
 * NO_NEED_ENCODING_BIT_SET, which include the delimiters in UNESCAPED_CHARS. Path, query and
 * fragment structure therefore survive. generateAbsolutePath only delegates to encodeURI.
 */
package zero.assemble.flow.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;

public class URIUtils {
	private static final String COPYRIGHT="Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    public static String generateAbsolutePath(String path) {
    	return encodeURI(path);
    }
    
    private final static BitSet NO_NEED_ENCODING_BIT_SET = new BitSet(256);
    private static final String UNESCAPED_CHARS = "-_.!~*'();/?:@&=+$,#";
	static {
		// alpha characters
		NO_NEED_ENCODING_BIT_SET.set('a', 'z');
		NO_NEED_ENCODING_BIT_SET.set('A', 'Z');
		// numeric characters
		NO_NEED_ENCODING_BIT_SET.set('0', '9');
		final int len = UNESCAPED_CHARS.length();
		for (int i = 0; i < len; i++) {
			NO_NEED_ENCODING_BIT_SET.set(UNESCAPED_CHARS.charAt(i));
		}
	}

	public static String encodeURI(String str) {
		String retVal = null;
		// A null input returns null.
		if (str != null) {
			StringBuilder sb = new StringBuilder();
			// Runs of characters outside the set are buffered and encoded together through
			// URLEncoder in UTF-8, so a surrogate pair is encoded as one sequence.
			StringBuilder toEncode = new StringBuilder();
			try {
				for (int i = 0; i < str.length(); i++) {
					char c = str.charAt(i);
					// Spaces are handled here rather than by URLEncoder, which would produce '+'.
					// For example, "/a b/é" becomes "/a%20b/%C3%A9".
					if (NO_NEED_ENCODING_BIT_SET.get(c) || (c == ' ')) {
						if (toEncode.length() > 0) {
							sb.append(URLEncoder.encode(toEncode.toString(),
									"UTF-8"));
							toEncode = new StringBuilder();
						}
						if (c == ' ') {
							sb.append("%20");
						} else {
							sb.append(c);
						}
						
					} else {
						// '%' is not in the set, so already encoded input is encoded again: "%20"
						// becomes "%2520".
						toEncode.append(c);
					}
				}
				
				if (toEncode.length() > 0) {
					sb.append(URLEncoder.encode(toEncode.toString(), "UTF-8"));
				}
				
				retVal = sb.toString();
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return retVal;
	}
}
