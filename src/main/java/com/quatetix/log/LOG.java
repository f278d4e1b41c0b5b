/*
 * Thin wrapper over android.util.Log.println. Static calls take a priority and tag, while
 * instances from getLogger carry a fixed tag, either the simple class name or the given string.
 */
package com.quatetix.log;

import android.util.Log;

/**
 * 日志
 */
public class LOG {

	private String tag;

	private LOG(String tag) {
		this.tag = tag;
	}

	public static LOG getLogger(Class<?> clazz) {
		return new LOG(clazz.getSimpleName());
	}

	public static LOG getLogger(String tag) {
		return new LOG(tag);
	}

	public static void LOG(int priority, String tag, String msg) {
		// String.valueOf turns a null message into "null", because Log.println rejects null.
		Log.println(priority, tag, String.valueOf(msg));
	}

	public static void DEBUG(String tag, String msg) {
		LOG(Log.DEBUG, tag, msg);
	}

	public void info(String msg) {
		LOG(Log.INFO, tag, msg);
	}

	public void warn(String msg) {
		LOG(Log.WARN, tag, msg);
	}
}
