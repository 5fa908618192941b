/*
 * Launches Low once under Robolectric and checks what its start sets up: SDK and service inits,
 * the cleared notifications, the context held by TestinAgentUtil, the message receiver and the
 * layered content view. It then blocks the GL thread until 4.5 s after setup. The test checks that
 * Lua's login call comes only after both about four seconds from launch and the GL thread's
 * release, and within ten seconds.
 */
package com.syvimex.iron.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvimex.iron.gp.Low;
import com.syvimex.iron.gp.LuaGLSurfaceView;
import com.syvimex.iron.gp.R;
import com.syvimex.iron.gp.TestinAgentUtil;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game's start, in a JVM of its own so that no other launch's timer answers for it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * True when any line logged under the tag begins with the given text. ShadowLog keeps the Log
	 * calls made during the test.
	 */
	private static boolean logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
	}

	@Test
	public void startInitsEverythingAndCallsLuaLoginAboutFourSecondsLater() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted before launch, so the empty count below shows that the start cancels existing
		// notifications.
		notifications.notify(1, new Notification());
		long launchedAt = System.currentTimeMillis();
		Low game = Robolectric.buildActivity(Low.class).setup().get();
		// ready is taken after setup returns, so the GL deadline counts from the end of start.
		long ready = System.currentTimeMillis();
		// The GL thread is busy until 4.5 s after the start: Lua's call waits for it.
		game.runOnGLThread(() -> {
			while (System.currentTimeMillis() < ready + 4500) LockSupport.parkUntil(ready + 4500);
		});

		assertEquals("Update required", game.getString(R.string.Strong_upgrade_title));
		assertTrue(logged("cocos2dx", "SyvimexSDK Init success"));
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(logged("JPush", "init") && logged("DeviceInfo", "init"));
		Field testin = TestinAgentUtil.class.getDeclaredField("mContext");
		testin.setAccessible(true);
		// The private static field is read by reflection, and the agent must hold the activity
		// itself as its context.
		assertSame(game, testin.get(null));
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(r -> r.getBroadcastReceiver() instanceof Low.MessageReceiver));
		ViewGroup content = game.findViewById(android.R.id.content);
		// The GL surface comes first, with a FrameLayout drawn on top of it.
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof FrameLayout);

		// Polls every 20 ms and fails if the login call has not come within 10 s of launch.
		while (!Cocos2dxLuaJavaBridge.received.contains("JavaCallLuaLogin true")) {
			assertTrue(System.currentTimeMillis() - launchedAt < 10000);
			Thread.sleep(20);
		}
		// 3900 ms leaves 100 ms of slack below the four-second delay. The next check shows the
		// call waited for the blocked GL thread.
		assertTrue(System.currentTimeMillis() - launchedAt >= 3900);
		assertTrue(System.currentTimeMillis() - ready >= 4500);
	}
}
