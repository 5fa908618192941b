package com.syvimex.engine.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * The SDK's activities: its login screen while open (a()) and the game (b()); and the notices
 * that third-platform sign-in gives the user.
 */
public class ActivityReference {
	private WeakReference<Activity> login = new WeakReference<Activity>(null);
	private WeakReference<Activity> game = new WeakReference<Activity>(null);

	public Activity a() {
		return login.get();
	}

	public Activity b() {
		return game.get();
	}

	public void setLogin(Activity activity) {
		login = new WeakReference<Activity>(activity);
	}

	public void setGame(Activity activity) {
		game = new WeakReference<Activity>(activity);
	}

	/** The server failed again and again. */
	public void a(Activity activity) {
		Toast.makeText(activity, "The server does not answer. Please try again later.", Toast.LENGTH_LONG).show();
	}

	/** A sign-in ended in error; a null title or message gives the plain one. */
	public void a(String title, String message) {
		Activity activity = a() != null ? a() : b();
		if (activity != null) {
			new AlertDialog.Builder(activity).setTitle(title != null ? title : "Sign-in")
					.setMessage(message != null ? message : "Sign-in failed.")
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}

	/** Google Play services are unavailable. */
	public void d() {
		Context context = a() != null ? a() : b();
		if (context != null) {
			Toast.makeText(context, "Google Play services are unavailable.", Toast.LENGTH_LONG).show();
		}
	}
}
