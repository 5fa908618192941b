/*
 * requestPay first checks the logged-in user's token, then asks the server for an order without
 * waiting. A successful order launches Play billing for the product, and a successful purchase is
 * confirmed on the server. Every outcome is posted as a PaymentEvent to the given handler alone,
 * which is never registered on the bus. getPriceByProductId stands apart and blocks the calling
 * thread.
 */
package com.syvimex.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.entity.User;
import com.syvimex.event.PaymentEvent;
import com.syvimex.event.handler.PaymentHandler;
import com.syvimex.network.HttpClient;
import com.syvimex.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prices and purchases: an order is made on the user-center server, paid through Google Play
 * billing, then confirmed on the server.
 */
public class PaymentManager {

	/**
	 * Asks the server for the prices of the products, on the calling thread. The one entry of the
	 * list is the server's answer, with error_code and price_info; null when there is none.
	 */
	public ArrayList<String> getPriceByProductId(ArrayList<String> productIds) {
		try {
			// The ids go as one JSON array string, e.g. ["a","b"].
			JSONObject reply = HttpClient.post("/pay/prices", "ids", new JSONArray(productIds).toString());
			ArrayList<String> result = new ArrayList<String>();
			// The reply is returned unparsed as the only element, and the caller reads error_code
			// and price_info from it.
			result.add(reply.toString());
			return result;
		} catch (IOException e) {
			LogUtil.i("PaymentManager", "prices: " + e);
		} catch (JSONException e) {
			LogUtil.i("PaymentManager", "prices: " + e);
		}
		// Reached after a network or JSON error.
		return null;
	}

	public void requestPay(final Activity activity, final PaymentRequest request, final PaymentHandler handler) {
		final SyvimexController controller = SyvimexController.getInstance();
		final User user = controller.getUser();
		// Code 3 is posted without contacting the server when there is no user or the token is
		// null or empty.
		if (user == null || user.getToken() == null || user.getToken().length() == 0) {
			// A direct post calls only this handler, so other handlers on the bus never see
			// payment results.
			controller.eventBus.post(new PaymentEvent(3), handler);
			return;
		}
		HttpClient.postAsync("/pay/order", new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				// Code 4 when there is no reply or its code is not 0. A missing code reads as -1.
				if (reply == null || reply.optInt("code", -1) != 0) {
					controller.eventBus.post(new PaymentEvent(4), handler);
					return;
				}
				// optString gives "" when the server sends no orderId.
				final String orderId = reply.optString("orderId");
				BillingClient.launchBillingFlow(activity, request.productId, new BillingClient.PurchaseListener() {
					@Override
					public void onPurchaseFinished(int responseCode, String purchaseToken) {
						// USER_CANCELED maps to 1, any other non-OK code to 2, and OK goes on to
						// confirm.
						if (responseCode == BillingClient.USER_CANCELED) {
							controller.eventBus.post(new PaymentEvent(1), handler);
						} else if (responseCode != BillingClient.OK) {
							controller.eventBus.post(new PaymentEvent(2), handler);
						} else {
							// Uses the user captured when the request began, so confirm sends that
							// user's token even if the controller's user has since changed.
							confirm(user, orderId, purchaseToken, handler);
						}
					}
				});
			}
		}, "userId", user.getUserId(), "token", user.getToken(), "productId", request.productId,
				"productName", request.productName, "amount", request.amount, "gameCoin", request.gameCoinAmount,
				"currency", request.currency, "serverId", request.serverId, "gameUserName", request.gameUsername,
				"gameUserId", request.gameUserId, "gameExtra", request.gameExtra);
	}

	private void confirm(User user, String orderId, String purchaseToken, final PaymentHandler handler) {
		HttpClient.postAsync("/pay/confirm", new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				// Paid (0) only when the server confirms with code 0. Otherwise 4, even though
				// Play reported the purchase OK.
				SyvimexController.getInstance().eventBus.post(new PaymentEvent(reply != null && reply.optInt("code", -1) == 0 ? 0 : 4), handler);
			}
		}, "userId", user.getUserId(), "token", user.getToken(), "orderId", orderId, "purchaseToken", purchaseToken);
	}

	/**
	 * Set by the game and read field by field by requestPay, which passes each value as a request
	 * parameter, amount and gameCoinAmount included.
	 */
	public static class PaymentRequest {
		private String productId;
		private String productName;
		private float amount;
		private int gameCoinAmount;
		private String currency;
		private String serverId;
		private String gameUsername;
		private String gameUserId;
		private String gameExtra;

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		public void setGameCoinAmount(int gameCoinAmount) {
			this.gameCoinAmount = gameCoinAmount;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setServerId(String serverId) {
			this.serverId = serverId;
		}

		public void setGameUsername(String gameUsername) {
			this.gameUsername = gameUsername;
		}

		public void setGameUserId(String gameUserId) {
			this.gameUserId = gameUserId;
		}

		public void setGameExtra(String gameExtra) {
			this.gameExtra = gameExtra;
		}
	}
}
