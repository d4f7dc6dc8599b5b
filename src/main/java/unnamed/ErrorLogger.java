package unnamed;

import android.util.Log;

/**
 * Logs a caught exception's stack trace under the caller's tag ("NTS", "precheck", ...).
 */
public class ErrorLogger {

	public static void log(String tag, String trace) {
		Log.e(tag, String.valueOf(trace));
	}

	public static void logError(String tag, String trace) {
		log(tag, trace);
	}

	public static void record(String tag, String trace) {
		log(tag, trace);
	}
}
