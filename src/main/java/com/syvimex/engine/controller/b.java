package com.syvimex.engine.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syvimex.engine.LoginActivity;
import com.syvimex.entity.User;
import com.syvimex.event.EventBus;
import com.syvimex.event.SwitchUserEvent;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.event.UserUpgradeEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's controller: the context and server given at init, the event bus (v), the SDK's
 * activities (s), the third-platform sign-in state (r), the logged-in user, the loading message,
 * and the request that the SDK's login screen answers.
 */
public class b {
	public static final int REQUEST_LOGIN = 0;
	public static final int REQUEST_UPGRADE = 1;
	public static final int REQUEST_SWITCH = 2;

	private static final b INSTANCE = new b();

	public EventBus v = new EventBus();
	public final ActivityReference s = new ActivityReference();
	public final LoginState r = new LoginState();

	private final Handler main = new Handler(Looper.getMainLooper());
	private Context context;
	private String server;
	private User user;
	private ProgressDialog loading;
	private int request = REQUEST_LOGIN;
	private boolean answered = true;
	private User oldUser;

	public static b a() {
		return INSTANCE;
	}

	/** Starts the SDK anew on the game's context, talking to the given server. */
	public void init(Context context, String server) {
		release();
		this.context = context;
		this.server = server;
		v = new EventBus();
		user = null;
		s.setGame(context instanceof Activity ? (Activity) context : null);
	}

	public void release() {
		d();
		v.clear();
		s.setLogin(null);
	}

	public Context g() {
		return context;
	}

	public String getServer() {
		return server;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/** Shows the loading message over the SDK's screen, or else the game. */
	public void a(final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				Activity activity = s.a() != null ? s.a() : s.b();
				if (activity != null && !activity.isFinishing()) {
					loading = ProgressDialog.show(activity, null, msg);
				}
			}
		});
	}

	/** Dismisses the loading message. */
	public void d() {
		main.post(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
			}
		});
	}

	private void dismissLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	/** Opens the SDK's login screen for a request; its answer goes to the handlers on the bus. */
	public void openLoginScreen(Activity from, int request) {
		this.request = request;
		this.answered = false;
		this.oldUser = user;
		from.startActivity(new Intent(from, LoginActivity.class));
	}

	public boolean isUpgrade() {
		return request == REQUEST_UPGRADE;
	}

	/** The login screen closed: without an answer that is the user's cancel. */
	public void onLoginScreenClosed(Activity screen) {
		if (s.a() == screen) {
			s.setLogin(null);
		}
		if (!answered) {
			answer(1, null);
		}
	}

	/** A third-platform login succeeded. */
	public void a(String userId, String token, String name, String email, String moreInfo, String platform) {
		answer(0, toUser(userId, token, name, moreInfo, platform));
	}

	/** A third-platform bind succeeded. */
	public void b(String userId, String token, String name, String email, String moreInfo, String platform) {
		answer(0, toUser(userId, token, name, moreInfo, platform));
	}

	/** A third-platform login or bind failed. */
	public void b(String msg) {
		if (msg != null && msg.length() > 0 && context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
		answer(2, null);
	}

	private User toUser(String userId, String token, String name, String moreInfo, String platform) {
		try {
			return new User(userId, token, name, platform, new JSONObject(moreInfo));
		} catch (JSONException e) {
			return new User(userId, token, name, platform, new JSONObject());
		}
	}

	private void answer(int result, User newUser) {
		answered = true;
		r.c(false);
		if (result == 0) {
			user = newUser;
		}
		if (request == REQUEST_UPGRADE) {
			v.a(new UserUpgradeEvent(result, newUser));
		} else if (request == REQUEST_SWITCH) {
			v.a(new SwitchUserEvent(result, newUser, oldUser));
		} else {
			v.a(new UserLoginEvent(result, newUser));
		}
	}
}
