/*
 * Stand-in for LambdaCloud's device info SDK (com.lambdacloud.sdk.android): reads the device's
 * model and Android version and logs them under the tag "DeviceInfo"; nothing is sent.
 */
package com.lambdacloud.sdk.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class DeviceInfo {
	public static void init(Context context) {
		Log.i("DeviceInfo", "init " + Build.MODEL + " " + Build.VERSION.RELEASE);
	}
}
