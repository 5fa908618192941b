/*
 * Sends account requests to the user-center server through HttpClient.postAsync, whose replies
 * come back on the caller's looper and become events posted on the controller's event bus to the
 * given handler. The two guest logins share one helper, which stores the returned user in the
 * controller before reporting it. Upgrade and switch send no request here: they register their
 * handler on the bus and then open the SDK's login screen. Binding a game user and looking up
 * friends read the controller's current user and send its id and token with the request.
 */
package com.syvimex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.entity.User;
import com.syvimex.event.ThirdplatformFriendInforEvent;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.event.handler.SwitchUserHandler;
import com.syvimex.event.handler.ThirdplatformFriendInforHandler;
import com.syvimex.event.handler.UserLoginHandler;
import com.syvimex.event.handler.UserUpgradeHandler;
import com.syvimex.network.HttpClient;
import com.syvimex.utils.LogUtil;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Accounts on the user-center server: guests, third-platform upgrade and switch through the SDK's
 * login screen, the game user bound to the account, and friends.
 */
public class UserManager {

	/** Logs in the device's guest, made on the server at its first login. */
	public void requestFast(Activity activity, String pictureSize, UserLoginHandler handler) {
		// Shares login() with requestRegister; only the path differs, and both send this install's
		// device id and nothing else.
		login("/user/fast", handler);
	}

	/** Registers a new guest and logs it in. */
	public void requestRegister(Activity activity, UserLoginHandler handler) {
		login("/user/register", handler);
	}

	/**
	 * Posts the device id and, on the looper the call was made from, turns the reply into a
	 * UserLoginEvent: result 2 with no user when the server could not be reached, answered no JSON
	 * or gave a non-zero code, and result 0 with the parsed user otherwise.
	 */
	private void login(String path, final UserLoginHandler handler) {
		final SyvimexController controller = SyvimexController.getInstance();
		HttpClient.postAsync(path, new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				// A missing code counts as -1, so a reply without one fails; for example
				// {"code":0,"user":{...}} succeeds and {"user":{...}} does not.
				if (reply == null || reply.optInt("code", -1) != 0) {
					controller.eventBus.post(new UserLoginEvent(2, null), handler);
				} else {
					User user = User.from(reply.optJSONObject("user"));
					// The user is stored before the event is posted, so a handler that reads the
					// controller's user already sees the new one.
					controller.setUser(user);
					controller.eventBus.post(new UserLoginEvent(0, user), handler);
				}
			}
		}, "device", deviceId(controller.getContext()));
	}

	/** The id this install gives itself at its first guest login. */
	private static String deviceId(Context context) {
		// App-private preferences named syvimex keep the id across restarts, so every later guest
		// login of this install sends the same one.
		SharedPreferences prefs = context.getSharedPreferences("syvimex", Context.MODE_PRIVATE);
		String id = prefs.getString("device", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit() writes synchronously, so the id is stored before the request that carries
			// it goes out.
			prefs.edit().putString("device", id).commit();
		}
		return id;
	}

	public void requestUpgrade(Activity activity, UserUpgradeHandler handler) {
		// The handler is on the bus before the login screen opens, so it can receive any event
		// posted once the user chooses a platform.
		SyvimexController.getInstance().eventBus.register(handler);
		SyvimexController.getInstance().openLoginScreen(activity, SyvimexController.REQUEST_UPGRADE);
	}

	/**
	 * Differs from requestUpgrade only in the request code passed to openLoginScreen.
	 */
	public void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean switchType) {
		SyvimexController.getInstance().eventBus.register(handler);
		SyvimexController.getInstance().openLoginScreen(activity, SyvimexController.REQUEST_SWITCH);
	}

	/** Stores the game's server id, user name and user id with the logged-in user. */
	public void bindGameUserInfo(GameUserInfo info) {
		User user = SyvimexController.getInstance().getUser();
		// With no logged-in user there is no id or token to send, so nothing is posted.
		if (user == null) {
			LogUtil.i("UserManager", "bindGameUserInfo: no user logged in");
			return;
		}
		HttpClient.postAsync("/user/bindgame", new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				// The reply, null included, is only logged; the caller gets no result back.
				LogUtil.i("UserManager", "bindGameUserInfo: " + reply);
			}
		}, "userId", user.getUserId(), "token", user.getToken(), "serverId", info.serverId,
				"gameUserName", info.username, "gameUserId", info.userId);
	}

	/** The users the server knows on the platform, the logged-in user left out. */
	public void requestGetFriendInfor(String platform, String platformType, final ThirdplatformFriendInforHandler handler) {
		final SyvimexController controller = SyvimexController.getInstance();
		// The user may be null; postAsync then leaves out userId and token, because pairs whose
		// value is null are dropped from the body.
		User user = controller.getUser();
		HttpClient.postAsync("/user/friends", new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				// Failure gives result 2 with no list, as in login(); success gives result 0 with
				// the reply's friends array, which is null when that key is missing.
				if (reply == null || reply.optInt("code", -1) != 0) {
					controller.eventBus.post(new ThirdplatformFriendInforEvent(2, null), handler);
				} else {
					controller.eventBus.post(new ThirdplatformFriendInforEvent(0, reply.optJSONArray("friends")), handler);
				}
			}
		}, "userId", user != null ? user.getUserId() : null, "token", user != null ? user.getToken() : null,
				"platform", platform, "type", platformType);
	}

	/**
	 * Built through chained setters that each return this; a field left unset stays null and is
	 * then left out of the bindgame post.
	 */
	public static class GameUserInfo {
		private String serverId;
		private String username;
		private String userId;

		public GameUserInfo setServerId(String serverId) {
			this.serverId = serverId;
			return this;
		}

		public GameUserInfo setUsername(String username) {
			this.username = username;
			return this;
		}

		public GameUserInfo setUserId(String userId) {
			this.userId = userId;
			return this;
		}
	}
}
