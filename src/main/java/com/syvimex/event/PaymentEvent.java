package com.syvimex.event;

/**
 * Result of a purchase: 0 paid, 1 cancelled, 2 failed, 3 no user token, 4 server error.
 */
public class PaymentEvent {
	private final int result;

	public PaymentEvent(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
