package com.syvimex.utils;

import android.util.Log;

/**
 * The SDK's log: d() for debug lines, i() for information.
 */
public class LogUtil {
	private static final String TAG = "Syvimex";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
