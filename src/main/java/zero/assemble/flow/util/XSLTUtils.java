/*
 * Builds XSLT transformers from stylesheets fetched over HTTP, logs XSLT problems through a
 * delegating ErrorListener, creates empty DOM results and serializes DOM nodes. createTransformer
 * is static and builds a fresh factory on every call. createDOMResult and
 * createDOMResultForFragment are instance methods reached through the shared instance, and they
 * take their documents from DOMUtils.instance. serialize prints a node through an identity
 * transform, using either default or caller-supplied output properties.
 */
package zero.assemble.flow.util;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

public class XSLTUtils {
	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, , (C) 5724-U69 Copyright Example Corp. 2008, 2010 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final String CLASS_NAME = XSLTUtils.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CLASS_NAME);
	public static final XSLTUtils instance = new XSLTUtils();
	private static final String VERSION_WARNING = "http://saxon.sf.net/feature/version-warning";

	protected XSLTUtils() {
	}
	
    public static Transformer createTransformer(String sourceURI) throws Exception
    {
    	URL url = new URL(sourceURI);
    	// Because of this cast, only http and https URLs are accepted; other schemes fail here
    	// with a ClassCastException.
    	HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoInput(true);
		connection.setDoOutput(false);
		connection.setRequestMethod("GET");
		
		// check http response status
		if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
			throw new FileNotFoundException("xsl style-sheet not found: " + sourceURI);
		}

		InputStream i = connection.getInputStream();
    	// The system id lets relative xsl:include and xsl:import references in the stylesheet
    	// resolve against sourceURI.
    	StreamSource xslssource = new StreamSource(i, sourceURI);
    	TransformerFactory tf = TransformerFactory.newInstance();
        // Turns on the JAXP secure-processing feature for this factory and the transformers it
        // creates.
        tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // switch off version warning if present
        if (tf.getClass().getName().startsWith("net.sf.saxon."))
            tf.setAttribute(VERSION_WARNING, false);
        // The check keeps a listener from being wrapped twice. A new factory carries its default
        // listener, which becomes the delegate's target.
        ErrorListener listener = tf.getErrorListener();
        if (!(listener instanceof XSLTErrorListenerDelegate))
            tf.setErrorListener(new XSLTErrorListenerDelegate(listener));
        // Problems found while compiling the stylesheet are passed to the listener set above.
        return tf.newTransformer(xslssource);
	}

    /**
     * Logs each reported problem at WARNING through PipelineMessage, then forwards it to the
     * listener it wraps. error and fatalError also rethrow afterwards, so processing stops even
     * when the wrapped listener only reports. warning does not throw and lets processing go on.
     */
    public static class XSLTErrorListenerDelegate implements ErrorListener {
    	private ErrorListener defaultErrorListener;

    	public XSLTErrorListenerDelegate(ErrorListener defaultErrorListener) {
    		this.defaultErrorListener = defaultErrorListener;
    	}

    	public void error(TransformerException e) throws TransformerException {
    		logger.logp(Level.WARNING, CLASS_NAME + "$XSLTErrorListenerDelegate", "error", PipelineMessage.getString("WARN_XSLT_TRANSFORMER", e.getMessage()));
    		defaultErrorListener.error(e);
    		throw e;
    	}

    	public void fatalError(TransformerException e) throws TransformerException {
    		logger.logp(Level.WARNING, CLASS_NAME + "$XSLTErrorListenerDelegate", "fatalError", PipelineMessage.getString("WARN_XSLT_TRANSFORMER", e.getMessage()));
    		defaultErrorListener.fatalError(e);
    		throw e;
    	}

    	public void warning(TransformerException e) throws TransformerException {
    		logger.logp(Level.WARNING, CLASS_NAME + "$XSLTErrorListenerDelegate", "warn", PipelineMessage.getString("WARN_XSLT_TRANSFORMER", e.getMessage()));
    		defaultErrorListener.warning(e);
    	}
    }

    /**
     * @return a {@link DOMResult} result
     */
   public DOMResult createDOMResultForFragment() {
    	// The fragment belongs to a new empty document, so nodes written into it can later be
    	// appended elsewhere as a group.
    	return new DOMResult(DOMUtils.instance.getDocumentBuilder().newDocument().createDocumentFragment());
    }
	
	public DOMResult createDOMResult()
    {
    	return new DOMResult(DOMUtils.instance.getDocumentBuilder().newDocument());
    }
	
	public static void serialize(Writer writer, Node node) {
		serialize(writer, node, null);
	}
	
	public static void serialize(Writer writer, Node node, Properties properties) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// With no properties, the output omits the XML declaration and is indented. Given
			// properties replace these defaults rather than adding to them.
			if (properties == null) {
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			} else {
				transformer.setOutputProperties(properties);
			}
			transformer.transform(new DOMSource(node), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
	}
}
