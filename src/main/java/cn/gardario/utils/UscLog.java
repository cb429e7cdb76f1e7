/*
 * Static logging facade that writes messages to Android logcat under a tag and also passes each
 * message text to one optional registered callback. Output depends on the shared static enabled
 * flag, except for the single-argument error, which logs and notifies unconditionally. The
 * callback receives LEVEL_FATAL and MODE_CALLBACK with every message, whichever method produced
 * it.
 */
package cn.gardario.utils;

import android.util.Log;

public class UscLog {
	public static final int LEVEL_VERBOSE = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_WARN = 3;
	public static final int LEVEL_ERROR = 4;
	public static final int LEVEL_FATAL = 5;

	public static final int MODE_NONE = 0;
	public static final int MODE_LOGCAT = 1;
	public static final int MODE_CALLBACK = 2;
	/**
	 * The modes act as bit flags: MODE_BOTH is 1 | 2 = 3.
	 */
	public static final int MODE_BOTH = MODE_LOGCAT | MODE_CALLBACK; 

	/**
	 * This starts false, so until it is set, only error(String) produces any output.
	 */
	public static boolean enabled; 
	public static final String TAG = "USC";
	public static int logLevel;
	/**
	 * Only one callback is held; setCallback replaces any earlier one, and passing null turns
	 * notification off.
	 */
	private static LogCallback callback; 

	public static void setCallback(LogCallback logCallback) {
		callback = logCallback;
	}

	public static void verbose(String toLog) {
		if (enabled) {
			Log.v(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	/**
	 * The TAG parameter shadows the class constant, so these overloads log under the caller's tag
	 * while the callback still receives only the message text.
	 */
	public static void verbose(String TAG, String toLog) {
		if (enabled) {
			Log.v(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	public static void info(String toLog) {
		if (enabled) {
			Log.i(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	public static void info(String TAG, String toLog) {
		if (enabled) {
			Log.i(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	public static void debug(String toLog) {
		if (enabled) {
			Log.d(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	public static void debug(String TAG, String toLog) {
		if (enabled) {
			Log.d(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	public static void warn(String toLog) {
		if (enabled) {
			Log.w(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	public static void warn(String TAG, String toLog) {
		if (enabled) {
			Log.w(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	public static void error(String toLog) {
		Log.e(TAG, toLog);
		notifyCallback(toLog);
	}

	public static void error(String TAG, String toLog) {
		if (enabled) {
			Log.e(TAG, toLog);
			notifyCallback(toLog);
		}
	}

	private static void notifyCallback(String toLog) {
		if (callback != null) {
			callback.onLog(LEVEL_FATAL, MODE_CALLBACK, toLog);
		}
	}
}
