/*
 * Carries the message, target link and picture link that a share through a third platform needs,
 * as a plain holder that the platform's share call reads.
 */
package com.syvimex.manager;

/**
 * Sharing through a third platform.
 */
public class ShareManager {

	/**
	 * A mutable holder that can be reused: GooglePlusTest fills one request and passes it to two
	 * requestShare calls in turn.
	 */
	public static class ShareRequest {
		private String message;
		private String targetLink;
		private String pictureLink;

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

		public String getPictureLink() {
			return pictureLink;
		}
	}
}
