package com.syvimex.iron.test;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.entity.User;
import com.syvimex.event.EventBus;
import com.syvimex.event.Handle;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.event.UserUpgradeEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.event.handler.UserUpdateHandler;
import com.syvimex.event.handler.UserUpgradeHandler;
import com.syvimex.iron.gp.SyvimexUtil;
import com.syvimex.network.HttpClient;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The Syvimex SDK, through SyvimexUtil as Lua calls it. */
public class SdkTest extends GameTestBase {

	@Test
	public void guestLoginFindsTheDevicesGuestAndFailsWithTheServerDown() throws Exception {
		// A second login with another handle must give the same userId, because the server keeps
		// one guest per device.
		JSONObject guest = guestLogin(11);
		assertFalse(guest.getString("userId").isEmpty());
		assertFalse(guest.getString("accessToken").isEmpty());
		// The server names a new account "Guest" plus its id, so the first account is Guest10001.
		// It gives tpName empty until a platform login.
		assertEquals("Guest" + guest.getString("userId"), guest.getString("nickName"));
		assertEquals("", guest.getString("tpName"));
		// A guest has no platform bindings, so no bind list is expected.
		assertFalse(guest.has("bindArray"));
		assertEquals(guest.getString("userId"), guestLogin(12).getString("userId"));

		serverDown(() -> {
			// The failure line is followed by a release of the same handle, 13.
			lua(SyvimexUtil.class, "guestLoginGame", 13);
			awaitLua("13 loginOnLoginFailed");
			awaitLua("release 13");
		});
	}

	@Test
	public void registerMakesANewGuestEachCall() throws Exception {
		String guest = guestLogin(11).getString("userId");
		// Registering does not reuse the device's guest, so each call must yield a fresh userId.
		// Guest login, by contrast, reuses it.
		SyvimexUtil.registerUser(14);
		SyvimexUtil.registerUser(15);
		// Awaiting the line that starts with "14 {" picks this call's JSON answer out of all the
		// lines sent to Lua.
		String first = userJson(awaitLua("14 {")).getString("userId");
		String second = userJson(awaitLua("15 {")).getString("userId");
		assertNotEquals(guest, first);
		assertNotEquals(first, second);
	}

	@Test
	public void productPricesOrNoProductInfo() throws Exception {
		// Product ids are joined with '-'. The answer is the handle, a space and a JSON array, so
		// substring(3) strips "16 ".
		SyvimexUtil.getProductInfo("gold_60-gold_300", 16);
		JSONArray prices = new JSONArray(awaitLua("16 [").substring(3));
		assertEquals(2, prices.length());
		// Prices come back in the requested order, so index 1 is gold_300.
		assertEquals("gold_300", prices.getJSONObject(1).getString("productId"));
		assertEquals("4.99", prices.getJSONObject(1).getString("price"));

		// One unknown id fails the whole request. No partial list is returned, only
		// no_productInfo.
		SyvimexUtil.getProductInfo("gold_60-no_such_gold", 17);
		awaitLua("17 no_productInfo");
		serverDown(() -> {
			SyvimexUtil.getProductInfo("gold_60", 18);
			awaitLua("18 no_productInfo");
		});
	}

	@Test
	public void friendListHoldsTheOtherUsersOfThePlatform() throws Exception {
		HttpClient.post("/user/tplogin", "platform", "googleplus", "token", "friend@gmail.com:t1", "bind", false);
		guestLogin(11);
		// The friend list holds other accounts bound to the platform, so the friend appears even
		// though the guest itself has no googleplus binding.
		SyvimexUtil.getFriendList("googleplus", "all", 19);
		JSONArray friends = new JSONArray(awaitLua("19 [").substring(3));
		boolean found = false;
		// Only membership is checked, not the list's size or order.
		for (int i = 0; i < friends.length(); i++) {
			found |= friends.getJSONObject(i).getString("tp_uid").equals("friend@gmail.com");
		}
		assertTrue(found);
		awaitLua("release 19");
	}

	private static void purchase(String productId, int handle) {
		// Only productId and the handle vary. The price 0.99, the amount 60 and the game-user
		// fields stay fixed.
		SyvimexUtil.gamePurchase(0.99f, 60, productId, "60 gold", "USD", "Hero", "g1", "s1", "L-7", "", handle);
	}

	@Test
	public void purchaseIsUnpaidAndNeedsAUserAndTheServer() throws Exception {
		// With no user logged in yet, the answer is token unavailable.
		purchase("gold_60", 20);
		awaitLua("20 token unavailable");
		guestLogin(11);
		// The stub billing answers USER_CANCELED, which reaches Lua as cancel.
		purchase("gold_60", 21);
		awaitLua("21 cancel");
		// The answer is server error rather than cancel, so the server's refusal of the unknown
		// product comes ahead of the billing flow.
		purchase("no_such_gold", 23);
		awaitLua("23 server error");
	}

	/** The test's own billing, for the paid test alone: the store answers paid. */
	@Implements(BillingClient.class)
	public static class PaidBilling {
		/**
		 * Replaces the stub's launchBillingFlow in the shadowed test. It posts OK with a random
		 * purchase token on the main looper, just as the stub posts its cancel, so the SDK still
		 * gets the answer later.
		 */
		@Implementation
		protected static void launchBillingFlow(Activity activity, String productId, BillingClient.PurchaseListener listener) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseFinished(BillingClient.OK, UUID.randomUUID().toString()));
		}
	}

	/**
	 * With billing answering OK, the order goes on to the server's confirm step, and Lua gets
	 * success.
	 */
	@Test
	@Config(shadows = PaidBilling.class)
	public void paidPurchaseIsConfirmedOnTheServer() throws Exception {
		guestLogin(11);
		purchase("gold_60", 22);
		awaitLua("22 success");
	}

	@Test
	public void bindUserStoresTheGameUserWithTheSdkUser() throws Exception {
		String userId = guestLogin(11).getString("userId");
		lua(SyvimexUtil.class, "bindUser", "g42", "Hero", "s7", "30", "Knights");
		// The bind reaches the server later, so the test polls until serverId reads s7. Lookups
		// that throw before the game record exists count as not yet.
		await("the server never stored the game user", () -> {
			try {
				return server.user(userId).getJSONObject("game").optString("serverId").equals("s7");
			} catch (Exception e) {
				return false;
			}
		});
		JSONObject game = server.user(userId).getJSONObject("game");
		assertEquals("Hero", game.getString("userName"));
		assertEquals("g42", game.getString("userId"));
	}

	@Test
	public void crashIsRecordedThenHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// This handler stands for whatever was installed before the SDK. The SDK's handler must
		// pass each crash on to it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		SyvimexPlatform.getInstance().getExceptionManager().enableAutoCatchException();
		// The second call checks that enabling twice neither records the crash twice nor hands it
		// on twice.
		SyvimexPlatform.getInstance().getExceptionManager().enableAutoCatchException();
		RuntimeException crash = new RuntimeException("engine crashed");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertEquals(List.of(crash), handedOn);
		String log = new String(Files.readAllBytes(new File(low.getFilesDir(), "syvimex_crash.log").toPath()));
		// split with limit -1 keeps trailing empty strings, so the piece count minus one is the
		// exact number of occurrences. One occurrence gives two pieces.
		assertEquals(1, log.split("engine crashed", -1).length - 1);
	}

	/**
	 * Records each upgrade outcome as a string. The unbind callbacks stay empty because only
	 * upgrade results are checked.
	 */
	static class Results extends UserUpgradeHandler {
		final List<String> got = new ArrayList<String>();

		protected void onUpgradeSuccess(User user) {
			got.add("success " + user.getUserId());
		}

		protected void onUpgradeFailed() {
			got.add("failed");
		}

		protected void onUserCancel() {
			got.add("cancel");
		}

		protected void onUnbindSuccess(User user) {
		}

		protected void onUnbindFaild() {
		}
	}

	@Test
	public void upgradeResultsReachUserUpdateHandlerOnceAndOnlyForUpgrades() throws Exception {
		User user = new User("7", "t", "Hero", "googleplus", new JSONObject());
		Results results = new Results();
		EventBus bus = SyvimexController.getInstance().eventBus;
		bus.register(results);
		// A login event must not reach an upgrade handler.
		bus.post(new UserLoginEvent(0, user));
		assertEquals(List.of(), results.got);
		bus.post(new UserUpgradeEvent(0, user));
		// This result-2 event adds nothing, because a handler takes only its first upgrade result.
		bus.post(new UserUpgradeEvent(2, null));
		assertEquals(List.of("success 7"), results.got);
		// Each code gets a fresh handler, since a used one takes no more. The codes map 0 to
		// success, 1 to cancel and 2 to failed.
		for (int result : new int[] { 1, 2 }) {
			Results next = new Results();
			bus.register(next);
			bus.post(new UserUpgradeEvent(result, null));
			results.got.addAll(next.got);
		}
		assertEquals(List.of("success 7", "cancel", "failed"), results.got);

		List<Integer> seen = new ArrayList<Integer>();
		// A plain EventHandler with a private @Handle method gets both events. So the once-only
		// rule belongs to the upgrade handler, not to the bus.
		bus.register(new EventHandler() {
			@Handle(UserUpgradeEvent.class)
			private void on(UserUpgradeEvent e) {
				seen.add(e.getResult());
			}
		});
		bus.post(new UserUpgradeEvent(1, null));
		bus.post(new UserUpgradeEvent(2, null));
		assertEquals(List.of(1, 2), seen);
		// UserUpgradeHandler must be a UserUpdateHandler, the type named in the test's title.
		assertTrue(UserUpdateHandler.class.isAssignableFrom(UserUpgradeHandler.class));
	}
}
