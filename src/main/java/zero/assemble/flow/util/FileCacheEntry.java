/*
 * Serializable holder for a cached object's source file; only the file is stored, and it is set
 * once in the constructor.
 */
package zero.assemble.flow.util;

import java.io.File;
import java.io.Serializable;

/**
 * A cached object and the file it was loaded from.
 */
public class FileCacheEntry implements Serializable {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Keeps the serialized form stable.
	 */
	private static final long serialVersionUID = -8021635170449338622L;

	private File file;

	public FileCacheEntry(File file) {
		this.file = file;
	}
}
