/*
 * Adapts the Velocity LogChute to java.util.logging. Every message goes to one logger named after
 * this class, with the Velocity level mapped to a JDK level. init needs no setup because the
 * logger is fixed when the class loads.
 */
package zero.assemble.flow.xslt;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;

/**
 * Writes the Velocity engine's log to java.util.logging.
 */
public class VelocityJdkLogSystem implements LogChute {
	private static final String	COPYRIGHT	= "Licensed Materials - Property of Example Corp. - All Rights reserved.";

	private static final String	CLASS_NAME	= VelocityJdkLogSystem.class.getCanonicalName();

	private static final Logger	logger		= Logger.getLogger(CLASS_NAME);

	public void init(RuntimeServices rs) {
	}

	public void log(int level, String message) {
		logger.logp(toJdkLevel(level), CLASS_NAME, "log", message);
	}

	public void log(int level, String message, Throwable t) {
		logger.logp(toJdkLevel(level), CLASS_NAME, "log", message, t);
	}

	/**
	 * Checks the mapped JDK level, so the answer agrees with what log would record.
	 */
	public boolean isLevelEnabled(int level) {
		return logger.isLoggable(toJdkLevel(level));
	}

	/**
	 * TRACE maps to FINEST, DEBUG to FINE, INFO to INFO and WARN to WARNING; any other level falls
	 * to SEVERE.
	 */
	private Level toJdkLevel(int level) {
		switch (level) {
			case TRACE_ID:
				return Level.FINEST;
			case DEBUG_ID:
				return Level.FINE;
			case INFO_ID:
				return Level.INFO;
			case WARN_ID:
				return Level.WARNING;
			default:
				return Level.SEVERE;
		}
	}
}
