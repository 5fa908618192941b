package com.syvimex.iron.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvimex.iron.gp.Low;
import com.syvimex.iron.gp.SyvimexUtil;
import com.syvimex.server.UserCenterServer;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game: the user-center stand-in runs, Android (Robolectric) launches Low, and this
 * plays the Lua scripts' part at start: on JavaCallLuaLogin it asks for the guest login. Every
 * line "Lua <- ..." is what Lua received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameExample {

	private static void waitForLua(String prefix) throws InterruptedException {
		while (Cocos2dxLuaJavaBridge.received.stream().noneMatch(line -> line.startsWith(prefix))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void play() throws Exception {
		UserCenterServer server = UserCenterServer.start();
		try {
			Robolectric.buildActivity(Low.class).setup();
			waitForLua("JavaCallLuaLogin true");
			Method guestLogin = SyvimexUtil.class.getDeclaredMethod("guestLoginGame", int.class);
			guestLogin.setAccessible(true);
			guestLogin.invoke(null, 1);
			waitForLua("release 1");
		} finally {
			server.stop();
		}
	}
}
