/*
 * Exercises the SDK's GooglePlus platform from Lua's entry points through the SDK login screen,
 * the account picker and the user-center server that GameTestBase starts. Each flow makes a call,
 * plays the user on the screens Robolectric recorded as started, hands their results back with
 * receiveResult, and waits for the line Lua gets for the call's handle. The before-method puts one
 * Google account on the device for the picker to offer.
 */
package com.syvimex.iron.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPickerActivity;
import com.syvimex.engine.LoginActivity;
import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.thirdplatform.GooglePlus;
import com.syvimex.event.Handle;
import com.syvimex.event.ShareEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.iron.gp.SyvimexUtil;
import com.syvimex.manager.ShareManager;
import com.syvimex.network.HttpClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** GooglePlus as the SDK's third platform. */
public class GooglePlusTest extends GameTestBase {
	private static final String HERO = "hero@gmail.com";

	@Before
	public void googleAccountOnTheDevice() {
		// Every test starts with HERO added under the com.google account type.
		shadowOf(AccountManager.get(low)).addAccount(new Account(HERO, "com.google"));
	}

	/** The SDK's account screen that Lua's call opened, with GooglePlus chosen on it. */
	private LoginActivity chooseGooglePlus() {
		// The Lua call just made started the login screen; Robolectric only records the intent, so
		// the screen is built from it here.
		Intent intent = started(low);
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The GooglePlus button is the first child of the screen's first layout, and it must show
		// an icon on its left.
		Button google = (Button) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("GooglePlus", google.getText().toString());
		assertNotNull(google.getCompoundDrawables()[0]);
		google.performClick();
		return screen;
	}

	/** Plays the user in the sign-in screen: picks the account, or backs out when it is null. */
	private static void pick(Activity from, String account) {
		// The sign-in the platform started for a result from this activity; the picker is built
		// from its intent.
		ShadowActivity.IntentForResult resolution = startedForResult(from);
		AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class, resolution.intent).setup().get();
		ViewGroup accounts = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		if (account == null) {
			picker.onBackPressed();
		} else {
			// Clicks each button whose text equals the account; an account that is not listed
			// clicks nothing and leaves the picker's default result.
			for (int i = 0; i < accounts.getChildCount(); i++) {
				if (((Button) accounts.getChildAt(i)).getText().toString().equals(account)) {
					accounts.getChildAt(i).performClick();
				}
			}
		}
		// Returns the picker's result as Android would, so the platform sees either the choice or
		// the back-out.
		shadowOf(from).receiveResult(resolution.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void upgradeBindsTheGuestToTheGoogleAccount() throws Exception {
		// Handle 21 logs a guest in first, and its id is kept to check that the upgrade keeps it.
		String guest = guestLogin(21).getString("userId");
		lua(SyvimexUtil.class, "guestUpgrade", 22);
		LoginActivity screen = chooseGooglePlus();
		pick(screen, HERO);
		// The upgraded user keeps the guest's id and now carries the Google account as tp_uid and
		// as its first binding.
		JSONObject user = userJson(awaitLua("22 {"));
		assertEquals(guest, user.getString("userId"));
		assertEquals("googleplus", user.getString("tpName"));
		assertEquals(HERO, user.getString("tp_uid"));
		assertEquals(HERO, user.getJSONArray("bindArray").getJSONObject(0).getString("uid"));
		// The login screen closes itself once the upgrade succeeds.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void upgradeBackedOutIsCancelAndAnAccountBoundElsewhereFails() throws Exception {
		guestLogin(21);
		lua(SyvimexUtil.class, "guestUpgrade", 23);
		LoginActivity screen = chooseGooglePlus();
		// Backing out of the picker reports a cancel for handle 23 and still closes the screen.
		pick(screen, null);
		awaitLua("23 upgradeOnUserCancel");
		assertTrue(screen.isFinishing());

		// Logs the account in on the server directly, without binding, so it is already bound
		// elsewhere when the next upgrade tries it.
		HttpClient.post("/user/tplogin", "platform", "googleplus", "token", HERO + ":t", "bind", false);
		lua(SyvimexUtil.class, "guestUpgrade", 24);
		pick(chooseGooglePlus(), HERO);
		awaitLua("24 upgradeOnUpgradeFailed");

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A sign-in result of RESULT_FIRST_USER with no data must bring up the sign-in failure
		// dialog.
		SyvimexPlatform.getInstance().onActivityResult(1, Activity.RESULT_FIRST_USER, null);
		assertEquals("Sign-in failed.", shadowOf(awaitDialog(before)).getMessage().toString());
	}

	/** Google asks the user's consent at the first token. */
	@Implements(GoogleAuthUtil.class)
	public static class ConsentFirst {
		/**
		 * Static, so within a test the first getToken call throws and every later one returns a
		 * token.
		 */
		static boolean asked;

		@Implementation
		protected static String getToken(Context context, String account, String scope) throws GoogleAuthException {
			if (!asked) {
				asked = true;
				// The exception carries the intent that must be started to ask for consent, and
				// the test later answers with that same intent.
				throw new UserRecoverableAuthException("consent", new Intent("consent"));
			}
			// Tokens take the form of the account followed by ":t".
			return account + ":t";
		}
	}

	@Test
	@Config(shadows = ConsentFirst.class)
	public void upgradeGoesOnOnceTheUserConsents() throws Exception {
		guestLogin(21);
		lua(SyvimexUtil.class, "guestUpgrade", 32);
		LoginActivity screen = chooseGooglePlus();
		pick(screen, HERO);
		// The consent request is started for a result with request code 1001 from the login
		// screen, and it may come later than the pick, so the test polls for it.
		await("no consent asked", () -> {
			ShadowActivity.IntentForResult started = startedForResult(screen);
			return started != null && started.requestCode == 1001;
		});
		// Returning RESULT_OK for that request lets the platform ask for the token again, and this
		// time it gets one.
		shadowOf(screen).receiveResult(new Intent("consent"), Activity.RESULT_OK, null);
		assertEquals(HERO, userJson(awaitLua("32 {")).getString("tp_uid"));
	}

	@Test
	public void switchUserLogsInTheGoogleAccountsUserOrCancelsOrFails() throws Exception {
		// Handle 25's guest, which the switched-to user must differ from.
		String guest = guestLogin(25).getString("userId");
		SyvimexUtil.switchUser(true, 26);
		pick(chooseGooglePlus(), HERO);
		JSONObject user = userJson(awaitLua("26 {"));
		// Switching logs in the Google account's own user instead of binding the account to the
		// guest.
		assertNotEquals(guest, user.getString("userId"));
		assertEquals(HERO, user.getString("tp_uid"));

		SyvimexUtil.switchUser(true, 27);
		pick(chooseGooglePlus(), null);
		awaitLua("27 switchOnUserCancel");

		SyvimexUtil.switchUser(true, 28);
		LoginActivity screen = chooseGooglePlus();
		// The server is down only while the account is picked, so the login request fails and Lua
		// gets switchOnLoginFailed; serverDown starts the server again afterward.
		serverDown(() -> {
			pick(screen, HERO);
			awaitLua("28 switchOnLoginFailed");
		});
	}

	@Test
	public void inviteStartsTheGooglePostAndReportsItsResult() throws Exception {
		// Inviting through GooglePlus starts a post for a result with request code 3, with the
		// message as its text.
		SyvimexUtil.FBInviteFriend("GooglePlus", "Join", "Come and play", "http://127.0.0.1/invite", 29);
		ShadowActivity.IntentForResult post = startedForResult(low);
		assertEquals(3, post.requestCode);
		assertEquals("Come and play", post.intent.getStringExtra(Intent.EXTRA_TEXT));
		// The GL thread is held while the result arrives, so seeing "29 null" at that point would
		// mean Lua was called off the GL thread.
		CountDownLatch gl = holdGlThread();
		shadowOf(low).receiveResult(post.intent, Activity.RESULT_OK, null);
		boolean early = Cocos2dxLuaJavaBridge.received.contains("29 null");
		gl.countDown();
		assertFalse("Lua is called on the GL thread alone", early);
		awaitLua("29 null");

		SyvimexUtil.FBInviteFriend("GooglePlus", "Join", "Come and play", "http://127.0.0.1/invite", 30);
		// A canceled post reports "failed", and so does an invite asked of Facebook through this
		// call.
		shadowOf(low).receiveResult(startedForResult(low).intent, Activity.RESULT_CANCELED, null);
		awaitLua("30 failed");
		SyvimexUtil.FBInviteFriend("Facebook", "Join", "Come and play", "http://127.0.0.1/invite", 31);
		awaitLua("31 failed");
	}

	@Test
	public void shareStartsTheInteractivePostAndReportsItsResult() throws Exception {
		// The default account lets the share post as HERO, and afterward it must still be HERO.
		AccountPickerActivity.setDefaultAccount(low, HERO);
		List<Integer> results = new ArrayList<Integer>();
		// Collects ShareEvent results from the bus in the order they are posted.
		SyvimexController.getInstance().eventBus.register(new EventHandler() {
			@Handle(ShareEvent.class)
			private void on(ShareEvent e) {
				results.add(e.getResult());
			}
		});
		GooglePlus google = (GooglePlus) SyvimexPlatform.getInstance().getThirdPlatform("GooglePlus");
		ShareManager.ShareRequest request = new ShareManager.ShareRequest();
		request.setTargetLink("http://127.0.0.1/item");
		request.setMessage("My new castle");
		// One share returns RESULT_OK and one RESULT_CANCELED; each is started for a result with
		// request code 2 and carries the target link as content_url.
		for (int resultCode : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			google.requestShare(request);
			ShadowActivity.IntentForResult post = startedForResult(low);
			assertEquals(2, post.requestCode);
			assertEquals("http://127.0.0.1/item", post.intent.getStringExtra("content_url"));
			shadowOf(low).receiveResult(post.intent, resultCode, null);
		}
		google.onCancel(null);
		// OK gives 0, canceled gives 1, and onCancel(null) gives 4.
		assertEquals(List.of(0, 1, 4), results);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a share signs nobody in", HERO, AccountPickerActivity.getDefaultAccount(low));
	}

	@Test
	public void logoutRevokesTheConnectedAccount() throws Exception {
		GooglePlus google = (GooglePlus) SyvimexPlatform.getInstance().getThirdPlatform("GooglePlus");
		// plusClient is private, so it is read through reflection to connect it directly.
		Field client = GooglePlus.class.getDeclaredField("plusClient");
		client.setAccessible(true);
		com.google.android.gms.plus.PlusClient plus = (com.google.android.gms.plus.PlusClient) client.get(google);
		AccountPickerActivity.setDefaultAccount(low, HERO);
		// With a default account set, connecting and then running the main looper leaves the
		// client connected.
		plus.connect();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(plus.isConnected());
		// Logout must disconnect the client and clear the picker's default account.
		google.requestLogout();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(plus.isConnected());
		assertNull(AccountPickerActivity.getDefaultAccount(low));
	}
}
