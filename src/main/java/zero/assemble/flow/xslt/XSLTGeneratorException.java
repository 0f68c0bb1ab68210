/*
 * Unchecked exception that carries a message, a cause or both for stylesheet generation and
 * transformation failures.
 */
package zero.assemble.flow.xslt;

public class XSLTGeneratorException extends RuntimeException {
	private static final String	COPYRIGHT			= "Licensed Materials - Property of Example Corp. - All Rights reserved.";

	private static final long	serialVersionUID	= -7599976202370023323L;

	public XSLTGeneratorException(Exception exc) {
		super(exc);
	}

	public XSLTGeneratorException(String msg) {
		super(msg);
	}

	public XSLTGeneratorException(String msg, Exception e) {
		super(msg, e);
	}
}
