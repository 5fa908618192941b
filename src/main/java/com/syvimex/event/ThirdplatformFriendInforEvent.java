package com.syvimex.event;

import org.json.JSONArray;

/**
 * Result of a friend list request: 0 with the friends, 2 failed.
 */
public class ThirdplatformFriendInforEvent {
	private final int result;
	private final JSONArray friends;

	public ThirdplatformFriendInforEvent(int result, JSONArray friends) {
		this.result = result;
		this.friends = friends;
	}

	public int getResult() {
		return result;
	}

	public JSONArray getFriends() {
		return friends;
	}
}
