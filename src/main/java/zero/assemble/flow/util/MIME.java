package zero.assemble.flow.util;

import java.util.Locale;

/**
 * A MIME type read from a Content-Type header.
 */
public class MIME {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/** The type and subtype in lower case, without parameters */
	private String type;

	public MIME(String contentType) {
		int parameters = contentType.indexOf(';');
		if (parameters >= 0) {
			contentType = contentType.substring(0, parameters);
		}
		this.type = contentType.trim().toLowerCase(Locale.ENGLISH);
	}

	/** Whether the type is text/xml, application/xml or any +xml type */
	public boolean isXML() {
		return type.equals("text/xml") || type.equals("application/xml") || type.endsWith("+xml");
	}
}
