/*
 * Drives Low and the helpers Lua calls under Robolectric, with each test starting from the launch
 * GameTestBase performs. Tests call the static entry points that Lua uses, then check what reached
 * Lua in Cocos2dxLuaJavaBridge.received, the dialogs ShadowAlertDialog recorded, the intents and
 * alarms the shadows caught, and the log. Lua calls and dialogs can arrive later on the GL thread
 * or main looper, so each test flushes that work or waits for it before asserting.
 */
package com.syvimex.iron.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvimex.iron.gp.AppDelegateLuaMonitor;
import com.syvimex.iron.gp.AppLocale;
import com.syvimex.iron.gp.Low;
import com.syvimex.iron.gp.LuaJavaCallsActivity;
import com.syvimex.iron.gp.NewsWebView;
import com.syvimex.iron.gp.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.cocos2dx.lib.Cocos2dxEditBoxDialog;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;

/** The game shell: Low and its helpers, as Lua and Android use them. */
public class GameShellTest extends GameTestBase {

	private static boolean logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
	}

	@Test
	public void activityEventsReachTheRegisteredLuaFunctionUntilUnregistered() throws Exception {
		// While the GL thread is held, the three monitor calls below pile up behind it, and the
		// expected list then checks that they still reach Lua in call order.
		CountDownLatch gl = holdGlThread();
		AppDelegateLuaMonitor.registerAppDelegateLuaMonitor(7);
		AppDelegateLuaMonitor.unregisterAppDelegateLuaMonitor();
		AppDelegateLuaMonitor.registerAppDelegateLuaMonitor(5);
		gl.countDown();
		// Seven lifecycle steps, each reported to Lua for handle 5 as "5 onX"; restart() shows up
		// as onStart.
		controller.pause().stop().restart().resume().pause().stop().destroy();
		// The events reach Lua through the GL thread, so that thread is flushed before received is
		// read.
		flushGlThread();
		// An earlier test's launch may still call JavaCallLuaLogin from its 4 s timer meanwhile.
		Supplier<Object[]> got = () -> Cocos2dxLuaJavaBridge.received.stream()
				.filter(line -> !line.startsWith("JavaCallLuaLogin")).toArray();
		// Ten entries: three from retaining and releasing 7 and retaining 5, then the seven
		// lifecycle events in the order they were driven.
		assertArrayEquals(new String[] { "retain 7", "release 7", "retain 5", "5 onPause", "5 onStop", "5 onStart", "5 onResume", "5 onPause",
				"5 onStop", "5 onDestroy" }, got.get());

		// Unregistering releases handle 5, so the following onResume reaches no monitor and the
		// list grows by exactly one, to 11.
		AppDelegateLuaMonitor.unregisterAppDelegateLuaMonitor();
		AppDelegateLuaMonitor.onResume();
		flushGlThread();
		assertEquals("release 5", got.get()[10]);
		assertEquals(11, got.get().length);
	}

	@Test
	public void backGoesToLuaOrElseOpensTheExitDialog() throws Exception {
		// The latest dialog before the key press; comparing it with the latest dialog later shows
		// whether a new one appeared.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppDelegateLuaMonitor.registerAppDelegateLuaMonitor(6);
		// With a monitor registered, back is consumed and goes to Lua as "6 onBack" without any
		// dialog.
		assertTrue(low.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		awaitLua("6 onBack");
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		AppDelegateLuaMonitor.unregisterAppDelegateLuaMonitor();
		// With no monitor registered, the same key opens the exit dialog instead.
		low.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = awaitDialog(before);
		assertEquals("Exit the game?", shadowOf(exit).getTitle().toString());
		assertEquals("Exit the game?", shadowOf(exit).getMessage().toString());
		assertEquals("Yes", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// The negative button closes the dialog; await keeps running the main looper until it is
		// no longer showing.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await("the exit dialog stays", () -> !exit.isShowing());
	}

	/**
	 * Broadcasts a connectivity change, then lets the main looper run 2 s of its clock so that
	 * work posted with a delay of up to 2 s runs before the test looks for a dialog.
	 */
	private void connectivityChanges() {
		low.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	@Test
	public void networkLossShowsOneDialogForForegroundOrBackground() {
		ConnectivityManager network = (ConnectivityManager) low.getSystemService(Context.CONNECTIVITY_SERVICE);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		connectivityChanges();
		// The first broadcast happens while a network is active, so it must show no dialog.
		assertSame("a network is there", before, ShadowAlertDialog.getLatestAlertDialog());

		// A null active network counts as no network; in the foreground this brings up the dialog
		// that offers the network settings.
		shadowOf(network).setActiveNetworkInfo(null);
		connectivityChanges();
		AlertDialog foreground = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No network", shadowOf(foreground).getTitle().toString());
		assertEquals("The network is unavailable. Open the network settings?", shadowOf(foreground).getMessage().toString());
		// Another change while that dialog shows must not open a second one.
		connectivityChanges();
		assertSame("never two at once", foreground, ShadowAlertDialog.getLatestAlertDialog());
		// The positive button starts the wireless settings screen.
		foreground.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(low).getAction());

		// After screen-off the same loss gives the other dialog, which offers to quit and log in
		// again.
		low.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		connectivityChanges();
		AlertDialog background = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(foreground, background);
		assertEquals("The network was lost. Quit the game and log in again?", shadowOf(background).getMessage().toString());
		// The negative button closes it without quitting.
		background.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(background.isShowing());

		// A stopped activity with a network that is present but disconnected must also count as
		// lost and give the quit-and-log-in dialog.
		controller.pause().stop();
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		connectivityChanges();
		AlertDialog stopped = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(background, stopped);
		assertEquals("The network was lost. Quit the game and log in again?", shadowOf(stopped).getMessage().toString());
		stopped.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void luaDialogsShowTheirTexts() throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// The update dialog may be shown off the test thread, so the test waits for it with
		// awaitDialog.
		Low.setStrongUpdateDialog("http://127.0.0.1/update", 0);
		AlertDialog update = awaitDialog(before);
		assertEquals("Update required", shadowOf(update).getTitle().toString());
		assertEquals("A new version of the game is out. Update it to go on playing.", shadowOf(update).getMessage().toString());
		assertEquals("No", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The system dialog puts its title in a custom title view, so the title is read from there
		// and not through getTitle().
		Low.setSystemDialog("The server is down for maintenance.", 0);
		AlertDialog system = awaitDialog(update);
		assertEquals("Notice", ((TextView) shadowOf(system).getCustomTitleView()).getText().toString());
		assertEquals("The server is down for maintenance.", shadowOf(system).getMessage().toString());
		assertEquals("OK", system.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	/** Turns System.exit into a SecurityException, so that the test goes on. */
	static class ExitGuard extends SecurityManager {
		/**
		 * Granting every other permission keeps the rest of the test running, including putting
		 * the previous manager back in finally.
		 */
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// Any exit becomes a SecurityException that carries its status, so an exit inside Low
			// can be asserted and does not end the JVM.
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	public void restartSchedulesTheLaunchThenFinishes() {
		SecurityManager previous = System.getSecurityManager();
		// Installed only for this test; finally restores whatever manager was there before.
		System.setSecurityManager(new ExitGuard());
		try {
			long now = ShadowSystem.currentTimeMillis();
			Low.restartGame();
			AlarmManager alarms = (AlarmManager) low.getSystemService(Context.ALARM_SERVICE);
			long at = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
			// The launch must be set between one and three seconds after the call: now + 2000
			// passes, while now + 500 or now + 3000 fails.
			assertTrue(at >= now + 1000 && at < now + 3000);
			Intent launch = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
			// The alarm's PendingIntent relaunches Low itself.
			assertEquals(Low.class.getName(), launch.getComponent().getClassName());
			assertTrue(low.isFinishing());
			// loginConflict ends in an exit, which the guard turns into this exception.
			assertThrows(SecurityException.class, Low::loginConflict);
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void closeAllKeyboardDismissesTheEditBox() {
		Cocos2dxEditBoxDialog editBox = new Cocos2dxEditBoxDialog(low);
		editBox.show();
		// Closing every keyboard must also take down an edit box dialog that is showing.
		Low.closeAllKeyboard();
		assertFalse(editBox.isShowing());
	}

	@Test
	public void luaJavaCallsOpensTheTestScreenWhoseButtonClosesIt() {
		// Starts the test screen through an implicit intent, and the package manager must resolve
		// that action to LuaJavaCallsActivity.
		Low.LuaJavaCalls(3);
		Intent intent = started(low);
		assertEquals("com.syvimex.iron.gp.LuaJavaCalls", intent.getAction());
		String target = low.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		assertEquals(LuaJavaCallsActivity.class.getName(), target);
		// Robolectric only records started intents, so the screen is built from the caught intent.
		LuaJavaCallsActivity screen = Robolectric.buildActivity(LuaJavaCallsActivity.class, intent).setup().get();
		assertEquals("Lua call java static method && java call lua LUA_FUNCTION.",
				((TextView) screen.findViewById(R.id.Syvimex_test_textView)).getText().toString());
		((Button) screen.findViewById(R.id.Syvimex_test_btn)).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void newsPageLoadsInItsRectangleAndReportsToLua() throws Exception {
		AppDelegateLuaMonitor.registerAppDelegateLuaMonitor(8);
		// The news layer is the second child of the content view.
		FrameLayout layer = (FrameLayout) ((ViewGroup) low.findViewById(android.R.id.content)).getChildAt(1);
		int w = low.getWindowManager().getDefaultDisplay().getWidth();
		int h = low.getWindowManager().getDefaultDisplay().getHeight();
		// The arguments are x, y, width and height, and the layer pads around that rectangle with
		// y counted from the bottom: left 10, top h - (20 + 200), right w - (10 + 300), bottom 20.
		NewsWebView.loadUrl("http://127.0.0.1/news", 10, 20, 300, 200);
		assertArrayEquals(new int[] { 10, h - 220, w - 310, 20 }, new int[] { layer.getPaddingLeft(),
				layer.getPaddingTop(), layer.getPaddingRight(), layer.getPaddingBottom() });
		// The WebView sits inside the layer's first child.
		WebView web = (WebView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
		assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());
		// Calls the page's own chrome and view clients directly to fake 42% progress and a host
		// lookup error (-2); Lua should get both for handle 8.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 42);
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://127.0.0.1/news");
		awaitLua("8 onNewsProgress 42");
		awaitLua("8 onNewsError -2");
		// Finishing removes the page from the layer.
		NewsWebView.finish();
		assertEquals(0, layer.getChildCount());

		// Loads a named local file as HTML data rather than as a URL, covering the whole display.
		NewsWebView.loadNativeHtml("syvimex_config.json", 0, 0, w, h);
		WebView page = (WebView) ((ViewGroup) layer.getChildAt(0)).getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("thirdplatforms"));
		// A file that cannot be read gives an empty string, not an exception.
		assertEquals("", NewsWebView.getStringFromHtml("no_such_page.html"));
		NewsWebView.finish();
		// A second finish with nothing open must not fail; the cocos2dx log shows the closed
		// state.
		NewsWebView.finish();
		assertTrue(ShadowLog.getLogsForTag("cocos2dx").stream().anyMatch(l -> l.msg.equals("mIsOpen = false")));
	}

	@Test
	public void localeGoesToLua() throws Exception {
		// Each answer goes to Lua as the handle, a space, and the default locale's language or
		// country.
		AppLocale.getLanguage(9);
		AppLocale.getCountry(10);
		awaitLua("9 " + Locale.getDefault().getLanguage());
		awaitLua("10 " + Locale.getDefault().getCountry());
	}

	/**
	 * Searches the whole data directory for any file whose name contains umeng or mobclick, taken
	 * as a sign that the Umeng code ran.
	 */
	private boolean umengWrote() {
		try (Stream<Path> files = Files.walk(new File(low.getApplicationInfo().dataDir).toPath())) {
			return files.anyMatch(p -> p.getFileName().toString().matches(".*(umeng|mobclick).*"));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void umengFollowsLowsLifecycleOnlyWhenIsUseUmengIsOne() throws Exception {
		// Off by default, so a full pause-to-resume round must leave no such file.
		assertEquals(0, Low.isUseUmeng);
		controller.pause().stop().restart().resume();
		assertFalse(umengWrote());
		// The flag is set to 1 only inside try, so finally resets it for other tests; a single
		// pause and stop must then write a file within await's 15 s.
		Low.isUseUmeng = 1;
		try {
			controller.pause().stop();
			await("Umeng stayed off", this::umengWrote);
		} finally {
			Low.isUseUmeng = 0;
		}
	}
}
