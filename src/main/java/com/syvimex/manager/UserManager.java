package com.syvimex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.syvimex.engine.controller.b;
import com.syvimex.entity.User;
import com.syvimex.event.ThirdplatformFriendInforEvent;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.event.handler.SwitchUserHandler;
import com.syvimex.event.handler.ThirdplatformFriendInforHandler;
import com.syvimex.event.handler.UserLoginHandler;
import com.syvimex.event.handler.UserUpgradeHandler;
import com.syvimex.network.HttpClient;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Accounts on the user-center server: guests, third-platform upgrade and switch through the SDK's
 * login screen, the game user bound to the account, and friends.
 */
public class UserManager {

	/** Logs in the device's guest, made on the server at its first login. */
	public void requestFast(Activity activity, String pictureSize, UserLoginHandler handler) {
		login("/user/fast", handler);
	}

	/** Registers a new guest and logs it in. */
	public void requestRegister(Activity activity, UserLoginHandler handler) {
		login("/user/register", handler);
	}

	private void login(String path, final UserLoginHandler handler) {
		final b controller = b.a();
		HttpClient.postAsync(path, new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				if (reply == null || reply.optInt("code", -1) != 0) {
					controller.v.a(new UserLoginEvent(2, null), handler);
				} else {
					User user = User.from(reply.optJSONObject("user"));
					controller.setUser(user);
					controller.v.a(new UserLoginEvent(0, user), handler);
				}
			}
		}, "device", deviceId(controller.g()));
	}

	/** The id this install gives itself at its first guest login. */
	private static String deviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("syvimex", Context.MODE_PRIVATE);
		String id = prefs.getString("device", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device", id).commit();
		}
		return id;
	}

	public void requestUpgrade(Activity activity, UserUpgradeHandler handler) {
		b.a().v.a(handler);
		b.a().openLoginScreen(activity, b.REQUEST_UPGRADE);
	}

	public void requestSwitchUser(Activity activity, SwitchUserHandler handler, boolean switchType) {
		b.a().v.a(handler);
		b.a().openLoginScreen(activity, b.REQUEST_SWITCH);
	}

	/** Stores the game's server id, user name and user id with the logged-in user. */
	public void bindGameUserInfo(GameUserInfo info) {
		User user = b.a().getUser();
		if (user == null) {
			com.syvimex.utils.b.c("UserManager", "bindGameUserInfo: no user logged in");
			return;
		}
		HttpClient.postAsync("/user/bindgame", new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				com.syvimex.utils.b.c("UserManager", "bindGameUserInfo: " + reply);
			}
		}, "userId", user.getUserId(), "token", user.getToken(), "serverId", info.serverId,
				"gameUserName", info.username, "gameUserId", info.userId);
	}

	/** The users the server knows on the platform, the logged-in user left out. */
	public void requestGetFriendInfor(String platform, String platformType, final ThirdplatformFriendInforHandler handler) {
		final b controller = b.a();
		User user = controller.getUser();
		HttpClient.postAsync("/user/friends", new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				if (reply == null || reply.optInt("code", -1) != 0) {
					controller.v.a(new ThirdplatformFriendInforEvent(2, null), handler);
				} else {
					controller.v.a(new ThirdplatformFriendInforEvent(0, reply.optJSONArray("friends")), handler);
				}
			}
		}, "userId", user != null ? user.getUserId() : null, "token", user != null ? user.getToken() : null,
				"platform", platform, "type", platformType);
	}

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
