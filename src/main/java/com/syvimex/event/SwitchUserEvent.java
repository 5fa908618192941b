package com.syvimex.event;

import com.syvimex.entity.User;

/**
 * Result of a user switch, with the codes of UserLoginEvent and the user that was logged out.
 */
public class SwitchUserEvent extends UserLoginEvent {
	private final User oldUser;

	public SwitchUserEvent(int result, User user, User oldUser) {
		super(result, user);
		this.oldUser = oldUser;
	}

	public User getOldUser() {
		return oldUser;
	}
}
