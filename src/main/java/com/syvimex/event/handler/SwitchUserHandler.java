package com.syvimex.event.handler;

import com.syvimex.entity.User;
import com.syvimex.event.Handle;
import com.syvimex.event.SwitchUserEvent;

/**
 * Listener of one user switch: on success the old user is logged out, then the new one arrives.
 */
public abstract class SwitchUserHandler implements OnceEventHandler {
	@Handle(SwitchUserEvent.class)
	private void onSwitchUser(SwitchUserEvent event) {
		switch (event.getResult()) {
		case 0:
			if (event.getOldUser() != null) {
				onOldUserLogout(event.getOldUser());
			}
			onNewUserLogin(event.getUser());
			break;
		case 1:
			onUserCancel();
			break;
		case 2:
			onLoginFailed();
			break;
		}
	}

	protected abstract void onNewUserLogin(User user);

	protected abstract void onOldUserLogout(User user);

	protected abstract void onUserCancel();

	protected abstract void onLoginFailed();
}
