package com.syvimex.event;

import com.syvimex.entity.User;

/**
 * Result of binding the guest to a third platform, with the codes of UserLoginEvent.
 */
public class UserUpgradeEvent extends UserLoginEvent {
	public UserUpgradeEvent(int result, User user) {
		super(result, user);
	}
}
