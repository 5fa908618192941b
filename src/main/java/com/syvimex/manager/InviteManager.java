package com.syvimex.manager;

import android.app.Activity;

import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.controller.b;
import com.syvimex.engine.thirdplatform.BaseThirdPlatform;
import com.syvimex.event.InviteEvent;
import com.syvimex.event.handler.InviteHandler;

/**
 * Invites through a third platform, found by its name.
 */
public class InviteManager {

	public void requestInvite(Activity activity, String platformName, InviteRequest request, InviteHandler handler) {
		BaseThirdPlatform platform = SyvimexPlatform.getInstance().getThirdPlatform(platformName);
		if (platform == null) {
			com.syvimex.utils.b.c("InviteManager", "no third platform " + platformName);
			b.a().v.a(new InviteEvent(2, null), handler);
		} else {
			b.a().v.a(handler);
			platform.requestInvite(request);
		}
	}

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
