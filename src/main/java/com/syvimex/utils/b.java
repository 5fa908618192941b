package com.syvimex.utils;

import android.util.Log;

/**
 * The SDK's log: a() for debug lines, c() for information.
 */
public class b {
	private static final String TAG = "Syvimex";

	public static void a(String msg) {
		Log.d(TAG, msg);
	}

	public static void a(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void c(String msg) {
		Log.i(TAG, msg);
	}

	public static void c(String tag, String msg) {
		Log.i(tag, msg);
	}
}
