/*
 * Produces stylesheets and applies them through one shared instance. generateXSLTStyleSheet loads
 * a template from the classpath, renders it with Velocity against the caller's context, and
 * returns the rendered XSLT text as a Source. XSLTransform compiles such a Source and applies it
 * to a DOM node, writing the result into a new document. Both methods log failures at WARNING and
 * rethrow them wrapped in the unchecked XSLTGeneratorException.
 */
package zero.assemble.flow.xslt;

import com.ibm.mm.server.pipeline.message.PipelineMessage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zero.assemble.flow.util.DOMUtils;
import zero.assemble.flow.util.XSLTUtils;

public class XSLTGenerator {
	private static final String	COPYRIGHT	= "Licensed Materials - Property of Example Corp. - All Rights reserved.";

	private static final String	CLASS_NAME	= XSLTGenerator.class.getCanonicalName();

	private static final Logger	logger		= Logger.getLogger(CLASS_NAME);

	/**
	 * The constructor is private, so this is the only instance. Neither method uses instance
	 * fields, and each builds its own engine or factory per call.
	 */
	public static final XSLTGenerator	instance = new XSLTGenerator();
	
	/**
	 * Generate XSLT style sheet from Velocity template.
	 * @param templateName Velocity template name.
	 * @param vc Velocity context
	 * @return Source XSLT style sheet.
	 * @throws XSLTGeneratorException
	 */
	public Source generateXSLTStyleSheet(String templateName, Context vc) throws XSLTGeneratorException {
		Source xslt = null;

		try {
			// Class.getResourceAsStream resolves a name without a leading "/" against this class's
			// package. A missing template yields a null stream, which fails when the reader is
			// built and is rethrown below as XSLTGeneratorException.
			InputStream is = getInputStreamFromTemplateFile(templateName);
			StringWriter sw = new StringWriter();
			Reader rd = new InputStreamReader(is);
			// A new engine is built on each call. Its logging goes to VelocityJdkLogSystem, and
			// its macro library is set to empty so no global macro file is loaded.
			VelocityEngine velocityEngine = new VelocityEngine();

			Properties props = new Properties();
			props.put("runtime.log.logsystem.class", VelocityJdkLogSystem.class.getName());
			props.put("velocimacro.library", "");

			velocityEngine.init(props);
			velocityEngine.evaluate(vc, sw, "VelocityTemplate", rd);
			rd.close();

			String xsltStyleSheet = sw.toString();

			logger.logp(Level.FINEST, CLASS_NAME, "generateXSLTStyleSheet", PipelineMessage.getString("XSLT_STYLESHEET", xsltStyleSheet));

			StringReader sr = new StringReader(xsltStyleSheet);
			// The rendered stylesheet is held in memory and exposed through a reader-backed
			// StreamSource. That source can be read once, when a transformer is built from it.
			xslt = new StreamSource(sr);
		} catch (Exception e) {
			if (!(e instanceof XSLTGeneratorException)) {
				logger.logp(Level.WARNING, CLASS_NAME, "generateXSLTStyleSheet", PipelineMessage.getString("GENERATE_STYLESHEET_ERROR", e.toString()));
				throw new XSLTGeneratorException(e);
			}
		}

		return xslt;
	}

	private InputStream getInputStreamFromTemplateFile(String templateName) throws XSLTGeneratorException {
		return XSLTGenerator.class.getResourceAsStream(templateName);
	}
	
	private XSLTGenerator() {}

	/**
	 * Perform XSLT tranform. 
	 * @param xmlDataSource XML document which represents the data object.
	 * @param xslFileSource XSLT style sheet source.
	 * @return Node Transformed XML data.
	 */
	public Node XSLTransform(Node xmlDataSource, Source xslFileSource) {
		Node transformedXML = null;

		try {
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// The factory's and the transformer's default error listeners are each wrapped in
			// XSLTUtils.XSLTErrorListenerDelegate, so compile-time and run-time errors both pass
			// through it.
			transformerFactory.setErrorListener(new XSLTUtils.XSLTErrorListenerDelegate(transformerFactory.getErrorListener()));
			Transformer transformer = transformerFactory.newTransformer(xslFileSource);
			transformer.setErrorListener(new XSLTUtils.XSLTErrorListenerDelegate(transformer.getErrorListener()));

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(false);

			if (xmlDataSource instanceof Document) {
				// A whole Document is replaced by its root element, so the transform starts from
				// that element; any other node is used as given.
				xmlDataSource = ((Document)xmlDataSource).getDocumentElement();
			}

			Document document = DOMUtils.instance.getDocumentBuilder().newDocument();

			// The result is written into a fresh empty document, and getNode returns that same
			// document, so callers receive a Document whose children are the transform output.
			DOMResult source = new DOMResult(document);
			transformer.transform(new DOMSource(xmlDataSource), source);

			transformedXML = source.getNode();
		} catch (Exception e) {
			if (!(e instanceof XSLTGeneratorException)) {
				logger.logp(Level.WARNING, CLASS_NAME, "XSLTransform", PipelineMessage.getString("XSLT_ERROR", e.toString()));
				throw new XSLTGeneratorException(e);
			}
		}

		return transformedXML;
	}
}
