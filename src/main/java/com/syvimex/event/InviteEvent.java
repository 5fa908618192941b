package com.syvimex.event;

/**
 * Result of an invite: 0 sent (with the platform's data), 1 cancelled, 2 failed.
 */
public class InviteEvent {
	private final int result;
	private final String data;

	public InviteEvent(int result, String data) {
		this.result = result;
		this.data = data;
	}

	public int getResult() {
		return result;
	}

	public String getData() {
		return data;
	}
}
