package com.syvimex.engine.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The SDK's activities: its login screen while open and the game; and the notices
 * that third-platform sign-in gives the user.
 */
public class ActivityReference {
	private WeakReference<Activity> login = new WeakReference<Activity>(null);
	private WeakReference<Activity> game = new WeakReference<Activity>(null);

	public Activity getLoginActivity() {
		return login.get();
	}

	public Activity getGameActivity() {
		return game.get();
	}

	public void setLoginActivity(Activity activity) {
		login = new WeakReference<Activity>(activity);
	}

	public void setGameActivity(Activity activity) {
		game = new WeakReference<Activity>(activity);
	}

	/** The server failed again and again. */
	public void showServerBusy(Activity activity) {
		Toast.makeText(activity, "The server does not answer. Please try again later.", Toast.LENGTH_LONG).show();
	}

	/** A sign-in ended in error; a null title or message gives the plain one. */
	public void showSignInError(String title, String message) {
		Activity activity = getLoginActivity() != null ? getLoginActivity() : getGameActivity();
		if (activity != null) {
			new AlertDialog.Builder(activity).setTitle(title != null ? title : "Sign-in")
					.setMessage(message != null ? message : "Sign-in failed.")
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** Google Play services are unavailable. */
	public void showPlayServicesUnavailable() {
		Context context = getLoginActivity() != null ? getLoginActivity() : getGameActivity();
		if (context != null) {
			Toast.makeText(context, "Google Play services are unavailable.", Toast.LENGTH_LONG).show();
		}
	}
}
