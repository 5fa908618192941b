package com.syvimex.engine.thirdplatform;

import com.syvimex.manager.InviteManager;
import com.syvimex.manager.ShareManager;

import java.util.Map;

/**
 * A third platform of the SDK, made by SyvimexPlatform.init with its entries of the settings file.
 */
public abstract class BaseThirdPlatform {
	protected final Map<String, String> initConfig;

	public BaseThirdPlatform(Map<String, String> initConfig) {
		this.initConfig = initConfig;
	}

	/** Signs in on the platform, then logs in (or, with isBind, binds the current user) on the server. */
	public abstract void requestLogin(Boolean isBind, Boolean first_login);

	public abstract void requestShare(ShareManager.ShareRequest request);

	public abstract void requestInvite(InviteManager.InviteRequest request);

	public abstract void requestLogout();

	public abstract String getName();

	public abstract int getIconResource();
}
