/*
 * Calls the success callback with the friends array only for result 0. Every other code, not just
 * 2, counts as failure. A registered instance is dropped after its first event.
 */
package com.syvimex.event.handler;

import com.syvimex.event.Handle;
import com.syvimex.event.ThirdplatformFriendInforEvent;

import org.json.JSONArray;

/**
 * Listener of one friend list request.
 */
public abstract class ThirdplatformFriendInforHandler implements OnceEventHandler {
	@Handle(ThirdplatformFriendInforEvent.class)
	private void onFriendInfor(ThirdplatformFriendInforEvent event) {
		if (event.getResult() == 0) {
			onGetInforSuccess(event.getFriends());
		} else {
			onGetInforFailed();
		}
	}

	protected abstract void onGetInforSuccess(JSONArray friendInfor);

	protected abstract void onGetInforFailed();
}
