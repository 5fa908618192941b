package com.syvimex.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user of the Syvimex user center. more is the server's user record: it gives the third
 * platform's user id, the head portrait and the bindings.
 */
public class User {
	private final String userId;
	private final String token;
	private final String displayName;
	private final String thirdPlatformName;
	private final String thirdPlatformUserId;
	private final String headPortrait;
	private final JSONArray bindings;

	public User(String userId, String token, String displayName, String thirdPlatformName, JSONObject more) {
		this.userId = userId;
		this.token = token;
		this.displayName = displayName;
		this.thirdPlatformName = thirdPlatformName;
		this.thirdPlatformUserId = more.optString("tp_uid");
		this.headPortrait = more.optString("picture");
		this.bindings = more.optJSONArray("bindings");
	}

	/** A user from the server's user record. */
	public static User from(JSONObject record) {
		return new User(record.optString("userId"), record.optString("token"), record.optString("nickName"),
				record.optString("tpName"), record);
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getThirdPlatformName() {
		return thirdPlatformName;
	}

	public String getThirdPlatfromUserId() {
		return thirdPlatformUserId;
	}

	public String getThirdPlatformHeadPortrait() {
		return headPortrait;
	}

	public JSONArray getBindingArr() {
		return bindings;
	}
}
