package com.syvimex.event.handler;

import com.syvimex.entity.User;

/**
 * Listener of one guest upgrade: UserUpdateHandler's dispatch under the names the game uses.
 */
public abstract class UserUpgradeHandler extends UserUpdateHandler {
	@Override
	protected void onUpdateSuccess(User user) {
		onUpgradeSuccess(user);
	}

	@Override
	protected void onUpdateFailed() {
		onUpgradeFailed();
	}

	protected abstract void onUpgradeSuccess(User user);

	protected abstract void onUpgradeFailed();

	protected abstract void onUnbindSuccess(User user);

	protected abstract void onUnbindFaild();
}
