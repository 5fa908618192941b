/*
 * Turns an InviteEvent into one callback: 0 is success with the platform's data, 1 is cancel, 2 is
 * failure. As a once handler it leaves the bus after its first InviteEvent, even one with another
 * code.
 */
package com.syvimex.event.handler;

import com.syvimex.event.Handle;
import com.syvimex.event.InviteEvent;

/**
 * Listener of one invite.
 */
public abstract class InviteHandler implements OnceEventHandler {
	@Handle(InviteEvent.class)
	private void onInvite(InviteEvent event) {
		switch (event.getResult()) {
		case 0:
			onInviteSuccess(event.getData());
			break;
		case 1:
			onUserCancel();
			break;
		case 2:
			onInviteFailed();
			break;
		}
	}

	protected abstract void onInviteSuccess(String data);

	protected abstract void onInviteFailed();

	protected abstract void onUserCancel();
}
