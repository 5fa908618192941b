/*
 * Turns a PaymentEvent's code into one callback: 0 paid, 1 cancel, 2 failed, 3 no user token, 4
 * server error. Any other code calls nothing. Being a once handler, a registered instance is
 * dropped after its first PaymentEvent.
 */
package com.syvimex.event.handler;

import com.syvimex.event.Handle;
import com.syvimex.event.PaymentEvent;

/**
 * Listener of one purchase.
 */
public abstract class PaymentHandler implements OnceEventHandler {
	@Handle(PaymentEvent.class)
	private void onPayment(PaymentEvent event) {
		switch (event.getResult()) {
		case 0:
			onPaymentSuccess(event);
			break;
		case 1:
			onUserCancel();
			break;
		case 2:
			onPaymentFailed();
			break;
		case 3:
			onUserTokenUnavailable();
			break;
		case 4:
			onServerError();
			break;
		}
	}

	protected abstract void onPaymentSuccess(PaymentEvent event);

	protected abstract void onUserCancel();

	protected abstract void onPaymentFailed();

	protected abstract void onUserTokenUnavailable();

	protected abstract void onServerError();
}
