/*
 * Process-wide logger that forwards to Android Log: info, warn and error use the fixed tag "uorm",
 * while the two-argument info uses the caller's tag.
 */
package cn.net.melrevik.uorm.log;

import android.util.Log;

/**
 * uorm 日志，写入 Android 日志
 */
public class Logger {
	private static final String TAG = "uorm";
	private static Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	public void info(String msg) {
		Log.i(TAG, msg);
	}

	public void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public void warn(String msg) {
		Log.w(TAG, msg);
	}

	public void error(String msg) {
		Log.e(TAG, msg);
	}
}
