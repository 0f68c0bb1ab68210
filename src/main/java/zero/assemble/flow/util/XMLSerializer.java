/*
 * Writes XML to a Writer or an OutputStream from either a DOM node or an input stream. It uses the
 * identity transform given by a no-argument newTransformer(), so the input is re-serialized
 * without any stylesheet. Each call builds its own Transformer from the shared factory, so no
 * transformer settings carry over between calls. TransformerException is rethrown wrapped in an
 * unchecked RuntimeException.
 */
package zero.assemble.flow.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

public class XMLSerializer {
	
	private static final String COPYRIGHT="Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();

	public static void serialize(Writer writer, Node node) {
		try {
			TRANSFORMER_FACTORY.newTransformer().transform(new DOMSource(node), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void serialize(Writer writer, InputStream input) {
		try {
			// The input stream is parsed as XML, so input that is not well-formed fails as a
			// wrapped TransformerException.
			TRANSFORMER_FACTORY.newTransformer().transform(new StreamSource(input), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void serialize(OutputStream stream, Node node) {
		try {
			TRANSFORMER_FACTORY.newTransformer().transform(new DOMSource(node), new StreamResult(stream));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void serialize(OutputStream output, InputStream input) {
		try {
			TRANSFORMER_FACTORY.newTransformer().transform(new StreamSource(input), new StreamResult(output));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}
}
