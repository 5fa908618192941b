package com.syvimex.event;

/**
 * Result of a share: 0 shared, 1 failed, 4 the dialog was cancelled.
 */
public class ShareEvent {
	private final int result;
	private final String data;

	public ShareEvent(int result, String data) {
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
