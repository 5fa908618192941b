package com.syvimex.iron.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.syvimex.iron.gp.AppDelegateLuaMonitor;
import com.syvimex.iron.gp.Low;
import com.syvimex.iron.gp.SyvimexUtil;
import com.syvimex.server.UserCenterServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Launches Low as Android does, with the user-center stand-in running, and reads what Lua got.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected static UserCenterServer server;
	protected ActivityController<Low> controller;
	protected Low low;
	protected long launchedAt;

	@Before
	public void launch() throws Exception {
		if (server == null) {
			server = UserCenterServer.start();
		}
		Cocos2dxLuaJavaBridge.received.clear();
		launchedAt = System.currentTimeMillis();
		controller = Robolectric.buildActivity(Low.class).setup();
		low = controller.get();
		// Each launch of the game is a new process, whose helpers take the activity when they load.
		for (String[] field : new String[][] { { "SyvimexUtil", "param" }, { "AppDelegateLuaMonitor", "mContext" },
				{ "AppLocale", "activity" }, { "UmengUtil", "param" } }) {
			Field f = Class.forName("com.syvimex.iron.gp." + field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, low);
		}
	}

	@After
	public void unregisterMonitor() {
		AppDelegateLuaMonitor.unregisterAppDelegateLuaMonitor();
	}

	/** Calls one of the private static methods that Lua's bridge reaches through JNI. */
	protected static void lua(Class<?> owner, String name, Object... args) throws Exception {
		for (Method m : owner.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(null, args);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs the main looper until the condition holds, for up to 15 s. */
	protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(what + "; Lua got " + Cocos2dxLuaJavaBridge.received, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until Lua gets a call that starts with prefix, and gives it. */
	protected static String awaitLua(final String prefix) throws InterruptedException {
		final String[] found = new String[1];
		await("Lua never got " + prefix, () -> {
			for (String line : Cocos2dxLuaJavaBridge.received) {
				if (line.startsWith(prefix)) {
					found[0] = line;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Waits until the GL thread has run everything queued so far. */
	protected void flushGlThread() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		low.runOnGLThread(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** Keeps the GL thread busy until the latch opens. */
	protected CountDownLatch holdGlThread() {
		CountDownLatch open = new CountDownLatch(1);
		low.runOnGLThread(() -> {
			try {
				open.await();
			} catch (InterruptedException e) {
			}
		});
		return open;
	}

	/** Waits for a new alert dialog, shown on any thread. */
	protected static AlertDialog awaitDialog(final AlertDialog before) throws InterruptedException {
		await("no dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The next activity that activity started for a result. */
	protected static ShadowActivity.IntentForResult startedForResult(Activity activity) {
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static JSONObject userJson(String line) throws Exception {
		return new JSONObject(line.substring(line.indexOf(' ') + 1));
	}

	protected static JSONObject guestLogin(int handle) throws Exception {
		lua(SyvimexUtil.class, "guestLoginGame", handle);
		JSONObject user = userJson(awaitLua(handle + " {"));
		awaitLua("release " + handle);
		return user;
	}

	protected static void serverDown(ThrowingRunnable call) throws Exception {
		server.stop();
		try {
			call.run();
		} finally {
			server = UserCenterServer.start();
		}
	}

	protected interface ThrowingRunnable {
		void run() throws Exception;
	}
}
