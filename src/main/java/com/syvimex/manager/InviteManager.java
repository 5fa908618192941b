/*
 * Looks up the platform by name. For an unknown name, failure (2) goes straight to the handler.
 * Otherwise the handler is registered on the bus and the platform is asked to invite. The
 * platform's later InviteEvent reaches the handler, and as a once handler it is then dropped.
 */
package com.syvimex.manager;

import android.app.Activity;

import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.thirdplatform.BaseThirdPlatform;
import com.syvimex.event.InviteEvent;
import com.syvimex.event.handler.InviteHandler;
import com.syvimex.utils.LogUtil;

/**
 * Invites through a third platform, found by its name.
 */
public class InviteManager {

	public void requestInvite(Activity activity, String platformName, InviteRequest request, InviteHandler handler) {
		BaseThirdPlatform platform = SyvimexPlatform.getInstance().getThirdPlatform(platformName);
		if (platform == null) {
			LogUtil.i("InviteManager", "no third platform " + platformName);
			// Posted directly and synchronously, so the handler runs before requestInvite returns
			// and is never registered.
			SyvimexController.getInstance().eventBus.post(new InviteEvent(2, null), handler);
		} else {
			// Registered before the platform is asked, so an InviteEvent posted during
			// requestInvite still reaches it.
			SyvimexController.getInstance().eventBus.register(handler);
			platform.requestInvite(request);
		}
	}

	/**
	 * Filled in by the game and read by the platform when it builds the invite.
	 */
	public static class InviteRequest {
		private String caption;
		private String message;
		private String targetLink;

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setTargetLink(String targetLink) {
			this.targetLink = targetLink;
		}

		public String getMessage() {
			return message;
		}

		public String getTargetLink() {
			return targetLink;
		}
	}
}
