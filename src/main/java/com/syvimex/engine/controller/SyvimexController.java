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
 * The SDK's controller: the context and server given at init, the event bus, the SDK's
 * activities, the third-platform sign-in state, the logged-in user, the loading message,
 * and the request that the SDK's login screen answers.
 */
public class SyvimexController {
	public static final int REQUEST_LOGIN = 0;
	public static final int REQUEST_UPGRADE = 1;
	public static final int REQUEST_SWITCH = 2;

	private static final SyvimexController INSTANCE = new SyvimexController();

	public EventBus eventBus = new EventBus();
	public final ActivityReference activities = new ActivityReference();
	public final LoginState loginState = new LoginState();

	private final Handler main = new Handler(Looper.getMainLooper());
	private Context context;
	private String server;
	private User user;
	private ProgressDialog loading;
	private int request = REQUEST_LOGIN;
	private boolean answered = true;
	private User oldUser;

	public static SyvimexController getInstance() {
		return INSTANCE;
	}

	/** Starts the SDK anew on the game's context, talking to the given server. */
	public void init(Context context, String server) {
		release();
		this.context = context;
		this.server = server;
		eventBus = new EventBus();
		user = null;
		activities.setGameActivity(context instanceof Activity ? (Activity) context : null);
	}

	public void release() {
		dismissLoading();
		eventBus.clear();
		activities.setLoginActivity(null);
	}

	public Context getContext() {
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
	public void showLoading(final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
				Activity activity = activities.getLoginActivity() != null ? activities.getLoginActivity() : activities.getGameActivity();
				if (activity != null && !activity.isFinishing()) {
					loading = ProgressDialog.show(activity, null, msg);
				}
			}
		});
	}

	/** Dismisses the loading message. */
	public void dismissLoading() {
		main.post(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
			}
		});
	}

	private void dismissLoadingDialog() {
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
		if (activities.getLoginActivity() == screen) {
			activities.setLoginActivity(null);
		}
		if (!answered) {
			answer(1, null);
		}
	}

	/** A third-platform login succeeded. */
	public void onThirdPlatformLogin(String userId, String token, String name, String email, String moreInfo, String platform) {
		answer(0, toUser(userId, token, name, moreInfo, platform));
	}

	/** A third-platform bind succeeded. */
	public void onThirdPlatformBind(String userId, String token, String name, String email, String moreInfo, String platform) {
		answer(0, toUser(userId, token, name, moreInfo, platform));
	}

	/** A third-platform login or bind failed. */
	public void onThirdPlatformFailed(String msg) {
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
		loginState.setSigningIn(false);
		if (result == 0) {
			user = newUser;
		}
		if (request == REQUEST_UPGRADE) {
			eventBus.post(new UserUpgradeEvent(result, newUser));
		} else if (request == REQUEST_SWITCH) {
			eventBus.post(new SwitchUserEvent(result, newUser, oldUser));
		} else {
			eventBus.post(new UserLoginEvent(result, newUser));
		}
	}
}
