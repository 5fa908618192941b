/*
 * Stand-in for Google+ sharing (com.google.android.gms.plus): the builder makes a plain send
 * intent holding the post's text, links and call to action.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

		public Builder(Activity activity) {
		}

		public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
			intent.putExtra("call_to_action_label", label).putExtra("call_to_action_url", String.valueOf(uri))
					.putExtra("call_to_action_deep_link_id", deepLinkId);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			intent.putExtra("content_url", String.valueOf(uri));
			return this;
		}

		/**
		 * The title, description and thumbnail are dropped here. The real builder puts them into
		 * the share intent.
		 */
		public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
			intent.putExtra("content_deep_link_id", deepLinkId);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
