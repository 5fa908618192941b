package com.syvimex.engine.thirdplatform;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.PlusShare;
import com.syvimex.R;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.Handle;
import com.syvimex.event.InviteEvent;
import com.syvimex.event.ShareEvent;
import com.syvimex.event.exevent.ActivityResultEvent;
import com.syvimex.event.exevent.ActivityStartEvent;
import com.syvimex.event.exevent.ActivityStopEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.manager.InviteManager;
import com.syvimex.manager.ShareManager;
import com.syvimex.network.ThirdPlatformLoginRequest;
import com.syvimex.utils.LogUtil;
import com.syvimex.utils.SyvimexString;

import java.io.IOException;
import java.util.Map;

public class GooglePlus extends BaseThirdPlatform implements
		DialogInterface.OnCancelListener {

	private int state = STATE_REQUEST_NULL;
	private static final int STATE_REQUEST_NULL = 0;
	private static final int STATE_REQUESST_LOGIN = 1;

	private static final String LABEL_VIEW_ITEM = "VIEW_ITEM";
	/**
	 * This shares the value 2 with REQUEST_CODE_INTERACTIVE_POST, so the result handler treats
	 * every result with code 2 as an interactive post.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int REQUEST_CODE_INTERACTIVE_POST = 2;
	private static final int REQUEST_CODE_AUTH_CONSENT = 1001;

	// OAuth access token obtained for the signed-in Google account
	protected String token;

	private PlusClient plusClient;
	private ConnectionResult connectionResult;

	private Boolean isBind = false;
	private Boolean first_login = false;
	private Boolean retrySignIn = true;
	private Boolean tag = false;
	private int failedCount = 0;

	public GooglePlus(Map<String, String> initConfig) {
		super(initConfig);
		Log.e("", "GooglePlus ============>>>>>>>>");

		plusClient = new PlusClient.Builder(SyvimexController.getInstance().getContext(), connectionCallback,
				connectionFailedListener).setActions(MomentUtil.ACTIONS)
				.build();

		SyvimexController.getInstance().eventBus.register(new EventHandler() {

			@Handle(value = ActivityStartEvent.class)
			private void onActivityStart(ActivityStartEvent e) {
			}

			@Handle(value = ActivityStopEvent.class)
			private void onActivityStop(ActivityStopEvent e) {
				plusClient.disconnect();
			}

			@Handle(value = ActivityResultEvent.class)
			private void onActivityResult(ActivityResultEvent e) {

				LogUtil.d(
						"onActivityResult",
						"onActivityResult   = ======>>" + e.getRequestCode()
								+ "  " + e.getResultCode() + "  "
								+ e.getData());

				// Request code 1 comes back from a sign-in resolution, 1001 from the consent that the
				// token needs, when given. If the client is not connected, it connects again;
				// otherwise the token is fetched.
				if (e.getRequestCode() == REQUEST_CODE_SIGN_IN
						|| e.getRequestCode() == REQUEST_CODE_AUTH_CONSENT && e.getResultCode() == Activity.RESULT_OK) {
					if (!plusClient.isConnected()) {
						plusClient.connect();
						LogUtil.d("onActivityResult",
										"Previous resolution completed successfully, try connecting again");
					} else {

						LogUtil.d("onActivityResult",
								"onActivityResult   登录");
						token = getAccessToken();
					}
				}

				// The user backed out of the sign-in resolution.
				if (e.getRequestCode() == REQUEST_CODE_SIGN_IN && e.getResultCode() == Activity.RESULT_CANCELED) {
					Log.e("GooglePlus", "用户取消选择");
					SyvimexController.getInstance().activities.getLoginActivity().finish();
					SyvimexController.getInstance().dismissLoading();
				}

				// Any sign-in result other than RESULT_OK or RESULT_CANCELED.
				if (e.getRequestCode() == REQUEST_CODE_SIGN_IN && e.getResultCode() != Activity.RESULT_OK
						&& e.getResultCode() != Activity.RESULT_CANCELED) {

					Log.e("googlePlus", "getResultCode = -1");
					SyvimexController.getInstance().activities.showSignInError(null, null);
				}

				// InteractivePost
				if (e.getRequestCode() == REQUEST_CODE_INTERACTIVE_POST
						&& e.getResultCode() == Activity.RESULT_OK) {
					SyvimexController.getInstance().eventBus.post(new ShareEvent(0, null));

				} else if (e.getRequestCode() == REQUEST_CODE_INTERACTIVE_POST
						&& e.getResultCode() != Activity.RESULT_OK) {
					// Every non-OK result, including a cancel, is reported as share code 1.
					SyvimexController.getInstance().eventBus.post(new ShareEvent(1, null));
				}

				// 邀请
				if (e.getRequestCode() == 3 && e.getResultCode() == Activity.RESULT_OK) {
					SyvimexController.getInstance().eventBus.post(new InviteEvent(0, null));
				} else if (e.getRequestCode() == 3) {
					SyvimexController.getInstance().eventBus.post(new InviteEvent(2, null));
				}
			}
		});
		plusClient.connect();
	}

	/***** 登录检测 *****/
	private GooglePlayServicesClient.ConnectionCallbacks connectionCallback = new GooglePlayServicesClient.ConnectionCallbacks() {
		public void onConnected(Bundle arg0) {
			SyvimexController.getInstance().dismissLoading();

			if (plusClient.isConnected()) {
				plusClient.clearDefaultAccount();
			}
			if (plusClient.isConnected()) {
				token = getAccessToken();
			}
		}

		@Override
		public void onDisconnected() {
			LogUtil.i("GooglePlus", "onDisconnected");
			SyvimexController.getInstance().dismissLoading();
		}
	};

	/**
	 * Sends the Google token to the server under the platform name "googleplus". isBind selects
	 * between onThirdPlatformLogin and onThirdPlatformBind on success.
	 */
	private void requestTPLogin(String token, final Boolean isBind,
			final Boolean first_login) {
		new ThirdPlatformLoginRequest("googleplus", token, null, isBind,
				first_login) {

			@Override
			protected void onLoginSuccess(String userId, String userToken,
					String userName, String userEmail, String moreInfo) {

				failedCount = 0;
				if (!isBind) {
					SyvimexController.getInstance().onThirdPlatformLogin(userId, userToken, userName, userEmail,
							moreInfo, "googleplus");
				} else {
					SyvimexController.getInstance().onThirdPlatformBind(userId,
							userToken, userName, userEmail, moreInfo,
							"googleplus");
					// The Google session is revoked once the server has checked its token.
					requestLogout();
				}

				Activity mActivity = SyvimexController.getInstance().activities
						.getLoginActivity();
				if (mActivity != null) {
					mActivity.finish();
				} else {
					LogUtil.i("GooglePlus",
							"Cannot get LoginActivity From Reference.");
				}

				SyvimexController.getInstance().dismissLoading();

			}

			@Override
			protected void onLoginFailed(int errorCode, String msg) {

				LogUtil.d("GooglePlus TPLogin Failed.");
				SyvimexController.getInstance().dismissLoading();

				Activity mActivity = SyvimexController.getInstance().activities.getGameActivity();
				if (mActivity == null) {
					mActivity = (Activity) SyvimexController.getInstance().getContext();
				}

				// On error -28001, failures one to three each start another login with the same
				// token and end here. The fourth gives the server notice below. failedCount is
				// reset when a login ends, so each login gets its three retries.
				if (failedCount < 3 && errorCode == -28001) {
					requestTPLogin(token, isBind, first_login);
					failedCount++;
					return;
				}

				if (failedCount == 3 && errorCode == -28001) {
					SyvimexController.getInstance().activities.showServerBusy(mActivity);
				}
				failedCount = 0;
				if (isBind) {
					requestLogout();
				}

				// On a failure that starts no retry, msg is passed on and the login activity is
				// finished.
				SyvimexController.getInstance().onThirdPlatformFailed(msg);

				Activity mActivity2 = SyvimexController.getInstance().activities
						.getLoginActivity();
				if (mActivity2 != null) {
					mActivity2.finish();
				}

			}
		}.connect();
	}

	private GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {

		@Override
		public void onConnectionFailed(ConnectionResult result) {
			LogUtil.i("GooglePlus", "onConnectionFailed : " + result);
			LogUtil.i("connectionResult.getErrorCode() : "+result.getErrorCode());
			Log.e("GooglePlus", "retrySignIn = " + retrySignIn);
			if (retrySignIn) {

				// retrySignIn makes this automatic retry happen at most once. connectionResult is
				// only assigned after this call, so the nested requestLogin still sees the previous
				// result, which is null on the first failure.
				if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
					Log.e("GooglePlus", "connectionResult   重新请求");
					// 重新请求
					requestLogin(isBind, first_login);
					retrySignIn = false;
					Log.e("retrySignIn","retrySignIn = "+retrySignIn);
				}

			}

			connectionResult = result;
			SyvimexController.getInstance().dismissLoading();
		}
	};

	@Override
	public void requestLogin(Boolean isBind, Boolean first_login) {
		this.first_login = first_login;
		this.isBind = isBind;
		Log.e("plus", "first_login = " + first_login);
		state = STATE_REQUESST_LOGIN;
		LogUtil.i("GooglePlus", "requestLogin");
		SyvimexController.getInstance().showLoading(SyvimexString.network_loading_login);
		int availableErrorCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(SyvimexController.getInstance().getContext());

		if (availableErrorCode != ConnectionResult.SUCCESS) {
			SyvimexController.getInstance().activities.showPlayServicesUnavailable();
		} else {
			SyvimexController.getInstance().loginState.setSigningIn(true);
			LogUtil.i("GooglePlus", "GooglePlayServices is Available");
			try {
				// connect() is asynchronous, so the isConnected check right after it normally
				// reflects the state from before the call.
				if (!plusClient.isConnected())
					plusClient.connect();
				// When already connected, the default account is cleared and the client
				// reconnected so that the user can pick an account again.
				if (plusClient.isConnected()) {
					// 让注销
					plusClient.clearDefaultAccount();
					plusClient.disconnect();
					plusClient.connect();
				}
				// A stored failure result is resolved with REQUEST_CODE_SIGN_IN. The outcome comes
				// back through the ActivityResultEvent handler.
				if (connectionResult != null) {
					Activity mActivity = SyvimexController.getInstance().activities.getLoginActivity();
					if (mActivity == null) {
						mActivity = SyvimexController.getInstance().activities.getGameActivity();
					}
					if (mActivity == null) {
						mActivity = (Activity) SyvimexController.getInstance().getContext();
					}
					connectionResult.startResolutionForResult(mActivity,
							REQUEST_CODE_SIGN_IN);
					SyvimexController.getInstance().showLoading(SyvimexString.network_loading_loading);
				}
			} catch (IntentSender.SendIntentException e) {
				plusClient.connect();
			}
		}
	}

	/**
	 * Returns the field's current value at once, which may be null or an earlier token. The thread
	 * clears the field, then writes the new token to it. GoogleAuthUtil.getToken blocks, so it has to
	 * run off the main thread.
	 */
	private String getAccessToken() {
		// Fetches the OAuth token for the signed-in account on a background
		// thread, then logs in to the server with it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// No token from an earlier login is sent if this fetch fails.
				token = null;
				try {

					Activity mActivity = SyvimexController.getInstance().activities.getLoginActivity();
					if (mActivity == null) {
						mActivity = SyvimexController.getInstance().activities.getGameActivity();
					}
					if (mActivity == null) {
						mActivity = (Activity) SyvimexController.getInstance().getContext();
					}

					token = GoogleAuthUtil
							.getToken(
									mActivity,
									plusClient.getAccountName(),
									"oauth2:https://www.googleapis.com/auth/plus.login");

				} catch (UserRecoverableAuthException e) {
					e.printStackTrace();

					Activity mActivity = SyvimexController.getInstance().activities.getLoginActivity();
					if (mActivity == null) {
						mActivity = SyvimexController.getInstance().activities.getGameActivity();
					}
					if (mActivity == null) {
						mActivity = (Activity) SyvimexController.getInstance().getContext();
					}

					mActivity.startActivityForResult(e.getIntent(), REQUEST_CODE_AUTH_CONSENT);
				} catch (IOException e) {
					e.printStackTrace();
					SyvimexController.getInstance().onThirdPlatformFailed(null);
				} catch (GoogleAuthException e) {
					e.printStackTrace();
					SyvimexController.getInstance().onThirdPlatformFailed(null);
				}

				LogUtil.i("get token = " + (token != null ? "<received>" : null));
				if (token != null) {
					requestTPLogin(token, isBind, first_login);
				}
			}
		}).start();
		return token;
	}

	/***** 分享 *****/
	@Override
	public void requestShare(ShareManager.ShareRequest request) {
		Intent shareIntent = getInteractivePostIntent(request);
		SyvimexController.getInstance().activities.getGameActivity().startActivityForResult(shareIntent,
				REQUEST_CODE_INTERACTIVE_POST);
	}

	private Intent getInteractivePostIntent(ShareManager.ShareRequest request) {

		// Call-to-action link on the shared post; none when both links are set.
		Uri callToActionUrl = null;
		// Only the link that is set gets the suffix: a target link T becomes T + "/?view=true".
		// When both links are set, no call-to-action is added.
		if (TextUtils.isEmpty(request.getPictureLink())) {
			callToActionUrl = Uri.parse(request.getTargetLink() + "/?view=true");
		} else if (TextUtils.isEmpty(request.getTargetLink()))
			callToActionUrl = Uri.parse(request.getPictureLink() + "/?view=true");

		// Label for the button.
		String callToActionLabel = LABEL_VIEW_ITEM;

		// Fixed deep link ID for the button.
		String callToActionDeepLinkId = "/A/" + "/?view=true";

		PlusShare.Builder builder = new PlusShare.Builder(SyvimexController.getInstance().activities.getGameActivity());

		// Set call to action

		if (callToActionUrl != null) {
			builder.addCallToAction(callToActionLabel, callToActionUrl,
					callToActionDeepLinkId);
		}

		// Same precedence as above. When both links are set, no content URL is set and only a log
		// line is written.
		if (TextUtils.isEmpty(request.getPictureLink())) {
			builder.setContentUrl(Uri.parse(request.getTargetLink()));
		} else if (TextUtils.isEmpty(request.getTargetLink())) {
			builder.setContentUrl(Uri.parse(request.getPictureLink()));
		} else {
			LogUtil.i("TargerLink and PictureLink not empty");
		}

		// Set the pre-filled message in the compose box
		builder.setText(request.getMessage());

		return builder.getIntent();
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public int getIconResource() {
		return R.drawable.syvimex_gp_icon;
	}

	@Override
	public void requestLogout() {
		// Does nothing unless connected. state is only reset once the revocation callback runs.
		if (plusClient.isConnected()) {
			plusClient.clearDefaultAccount();
			plusClient
					.revokeAccessAndDisconnect(new PlusClient.OnAccessRevokedListener() {
						@Override
						public void onAccessRevoked(ConnectionResult status) {
							LogUtil.i("GooglePlus disconnect");
							state = STATE_REQUEST_NULL;
						}
					});
		}

	}

	@Override
	public void onCancel(DialogInterface arg0) {
		SyvimexController.getInstance().eventBus.post(new ShareEvent(4, null));
	}

	@Override
	public void requestInvite(InviteManager.InviteRequest request) {
		if (!plusClient.isConnected())
			plusClient.connect();
		PlusShare.Builder builder = new PlusShare.Builder(SyvimexController.getInstance().activities.getGameActivity());
		builder.addCallToAction("INVITE", Uri.parse(request.getTargetLink()),
				"/pages/create");

		builder.setContentUrl(Uri.parse(request.getTargetLink()));

		builder.setContentDeepLinkId("/pages/", null, null, null);

		builder.setText(request.getMessage());
		SyvimexController.getInstance().activities.getGameActivity().startActivityForResult(builder.getIntent(), 3);
	}

}
