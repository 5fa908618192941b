package com.syvimex.event;

import com.syvimex.entity.User;

/**
 * Result of a login: 0 success (with the user), 1 cancelled by the user, 2 failed.
 */
public class UserLoginEvent {
	private final int result;
	private final User user;

	public UserLoginEvent(int result, User user) {
		this.result = result;
		this.user = user;
	}

	public int getResult() {
		return result;
	}

	public User getUser() {
		return user;
	}
}
