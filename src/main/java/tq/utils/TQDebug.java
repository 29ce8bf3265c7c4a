package tq.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The one logger of the typing tutor, shared by every package.
 */
public class TQDebug {

	public static Logger	TQLogger = Logger.getLogger("tq");

// Log an exception with its stack trace

	public static void printStackTrace(Exception e) { TQLogger.log(Level.SEVERE, e.toString(), e); }
}
