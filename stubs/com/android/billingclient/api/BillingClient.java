/*
 * Stand-in for Google Play billing: no store is reached and no purchase is paid. A purchase
 * answers USER_CANCELED, unless a test's own call to markPaid paid for that product first.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;

	public interface PurchaseListener {
		/** purchaseToken is null unless responseCode is OK. */
		void onPurchaseFinished(int responseCode, String purchaseToken);
	}

	private static final Set<String> paid = ConcurrentHashMap.newKeySet();

	/** For tests only: the next purchase of the product is paid. */
	public static void markPaid(String productId) {
		paid.add(productId);
	}

	public static void launchBillingFlow(Activity activity, final String productId, final PurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid.remove(productId)) {
					listener.onPurchaseFinished(OK, UUID.randomUUID().toString());
				} else {
					listener.onPurchaseFinished(USER_CANCELED, null);
				}
			}
		});
	}
}
