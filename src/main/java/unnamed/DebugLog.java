package unnamed;

import android.util.Log;

/**
 * Debug log of the app, and the notice text shown when a request brings back an empty reply.
 * The other names the screens call delegate to log, error and messageFor.
 */
public class DebugLog {

	public static final String TAG = "Smartstore";

	public static void log(String text) {
		Log.d(TAG, String.valueOf(text));
	}

	public static void print(String text) {
		log(text);
	}

	public static void error(String text) {
		Log.e(TAG, String.valueOf(text));
	}

	public static void logError(String text) {
		error(text);
	}

	/**
	 * The notice for a request whose reply came back empty: the server could not be reached or
	 * answered with an error status.
	 */
	public static String messageFor(int requestCode) {
		return "网络连接失败或服务器没有返回数据,请稍后重试.[" + requestCode + "]";
	}

	public static String errorMessage(int requestCode) {
		return messageFor(requestCode);
	}

	public static String getErrorMessage(int requestCode) {
		return messageFor(requestCode);
	}

	public static String describeCode(int requestCode) {
		return messageFor(requestCode);
	}

	public static String describeError(int requestCode) {
		return messageFor(requestCode);
	}

	public static String describeErrorCode(int requestCode) {
		return messageFor(requestCode);
	}

	public static String getMessage(int requestCode) {
		return messageFor(requestCode);
	}

	public static String getRequestNotice(int requestCode) {
		return messageFor(requestCode);
	}

	public static String errorText(int requestCode) {
		return messageFor(requestCode);
	}

	public static String messageOf(int requestCode) {
		return messageFor(requestCode);
	}
}
