package com.syvimex.network;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.entity.User;

import org.json.JSONObject;

/**
 * Third-platform login on the user-center server: sends the platform's name and token, with the
 * bind flag and, when binding, the current user. The answer comes back on the main thread; a
 * server that cannot be reached fails with -28001.
 */
public abstract class ThirdPlatformLoginRequest {
	private final String platform;
	private final String token;
	private final String moreInfo;
	private final Boolean isBind;
	private final Boolean firstLogin;

	public ThirdPlatformLoginRequest(String platform, String token, String moreInfo, Boolean isBind, Boolean firstLogin) {
		this.platform = platform;
		this.token = token;
		this.moreInfo = moreInfo;
		this.isBind = isBind;
		this.firstLogin = firstLogin;
	}

	public void connect() {
		User user = isBind ? SyvimexController.getInstance().getUser() : null;
		HttpClient.postAsync("/user/tplogin", new HttpClient.Callback() {
			@Override
			public void onReply(JSONObject reply) {
				if (reply == null) {
					onLoginFailed(-28001, "The server cannot be reached.");
				} else if (reply.optInt("code", -1) != 0) {
					onLoginFailed(reply.optInt("code", -1), reply.optString("msg"));
				} else {
					JSONObject u = reply.optJSONObject("user");
					onLoginSuccess(u.optString("userId"), u.optString("token"), u.optString("nickName"),
							u.optString("email"), u.toString());
				}
			}
		}, "platform", platform, "token", token, "moreInfo", moreInfo, "bind", isBind, "first_login", firstLogin,
				"userId", user != null ? user.getUserId() : null, "userToken", user != null ? user.getToken() : null);
	}

	protected abstract void onLoginSuccess(String userId, String userToken, String userName, String userEmail,
			String moreInfo);

	protected abstract void onLoginFailed(int errorCode, String msg);
}
