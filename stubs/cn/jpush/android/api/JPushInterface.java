/*
 * Stand-in for the JPush client (cn.jpush.android.api): no push service is reached; each call is
 * logged under the tag "JPush".
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		Log.i("JPush", "init " + context.getPackageName() + (sDebug ? " (debug)" : ""));
	}

	public static void onResume(Context context) {
		Log.i("JPush", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("JPush", "onPause");
	}
}
