/*
 * Maps UserLoginEvent codes 0, 1 and 2 to success with the user, cancel and failure. The bus
 * matches the exact event class, so UserUpgradeEvent and SwitchUserEvent never reach this method.
 */
package com.syvimex.event.handler;

import com.syvimex.entity.User;
import com.syvimex.event.Handle;
import com.syvimex.event.UserLoginEvent;

/**
 * Listener of one login.
 */
public abstract class UserLoginHandler implements OnceEventHandler {
	@Handle(UserLoginEvent.class)
	private void onUserLogin(UserLoginEvent event) {
		switch (event.getResult()) {
		case 0:
			onLoginSuccess(event.getUser());
			break;
		case 1:
			onUserCancel();
			break;
		case 2:
			onLoginFailed();
			break;
		}
	}

	protected abstract void onLoginSuccess(User user);

	protected abstract void onUserCancel();

	protected abstract void onLoginFailed();
}
