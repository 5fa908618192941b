/*
 * Stand-in for Google Play billing: no store is reached and no purchase is paid. Every purchase
 * answers USER_CANCELED, later on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	public interface PurchaseListener {
		/** purchaseToken is null unless responseCode is OK. */
		void onPurchaseFinished(int responseCode, String purchaseToken);
	}

	public static void launchBillingFlow(Activity activity, final String productId, final PurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(USER_CANCELED, null);
			}
		});
	}
}
