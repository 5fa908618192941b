/*
 * init builds the single instance and reads the settings asset. It resets the controller with the
 * server address, then makes each configured third platform by reflection, and reports 0 or 1 to
 * the callback. The instance keeps the platforms by name and one of each manager. The lifecycle
 * methods turn the game activity's calls into events on the controller's bus. getInstance returns
 * null until init has run, and each init replaces the instance.
 */
package com.syvimex.engine;

import android.content.Context;
import android.content.Intent;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.thirdplatform.BaseThirdPlatform;
import com.syvimex.event.exevent.ActivityResultEvent;
import com.syvimex.event.exevent.ActivityStartEvent;
import com.syvimex.event.exevent.ActivityStopEvent;
import com.syvimex.manager.ExceptionManager;
import com.syvimex.manager.InviteManager;
import com.syvimex.manager.PaymentManager;
import com.syvimex.manager.UserManager;
import com.syvimex.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Syvimex SDK. init reads the settings file assets/syvimex_config.json: the user-center
 * server's address, and the third platforms to create, each with its class and its own entries.
 */
public class SyvimexPlatform {
	/**
	 * Called once per init, on the thread that called init, after every platform has been tried.
	 */
	public interface PlatformInitCompleteCallback {
		/** 0 when the SDK is ready, 1 when its settings could not be read or a platform not made. */
		void onPlatformInitComplete(int ret);
	}

	/**
	 * Replaced on every init, and null before the first one.
	 */
	private static SyvimexPlatform instance;

	/**
	 * Keyed by each platform's getName(). A second platform with the same name replaces the first
	 * but keeps its place in the order.
	 */
	private final Map<String, BaseThirdPlatform> thirdPlatforms = new LinkedHashMap<String, BaseThirdPlatform>();
	private final ExceptionManager exceptionManager = new ExceptionManager();
	private final UserManager userManager = new UserManager();
	private final PaymentManager paymentManager = new PaymentManager();
	private final InviteManager inviteManager = new InviteManager();

	public static void init(Context context, PlatformInitCompleteCallback callback) {
		// The instance exists before any reading, so after a failure getInstance still returns it,
		// holding whatever platforms were made before the error.
		instance = new SyvimexPlatform();
		int ret = 0;
		try {
			JSONObject config = new JSONObject(readAsset(context, "syvimex_config.json"));
			// The controller is reset before any platform is built: the old bus is cleared, a new
			// bus is made, and the user is set to null.
			SyvimexController.getInstance().init(context, config.getString("server"));
			JSONObject platforms = config.optJSONObject("thirdplatforms");
			for (Iterator<String> names = platforms.keys(); names.hasNext();) {
				// Each value under thirdplatforms is an object whose entries all become strings in
				// one map. Its "class" entry names the class to load, and the whole map, "class"
				// included, goes to that class's constructor.
				JSONObject entries = platforms.getJSONObject(names.next());
				Map<String, String> initConfig = new HashMap<String, String>();
				for (Iterator<String> keys = entries.keys(); keys.hasNext();) {
					String key = keys.next();
					initConfig.put(key, entries.getString(key));
				}
				// The class needs a public constructor taking a Map. If the class is missing, the
				// constructor is missing, or the constructor throws, the result is a
				// ReflectiveOperationException and ret becomes 1.
				BaseThirdPlatform platform = (BaseThirdPlatform) Class.forName(initConfig.get("class"))
						.getConstructor(Map.class).newInstance(initConfig);
				instance.thirdPlatforms.put(platform.getName(), platform);
			}
		} catch (IOException e) {
			// Any failure stops the loop, and the platforms made so far stay registered.
			LogUtil.i("SyvimexPlatform", "init: " + e);
			ret = 1;
		} catch (JSONException e) {
			LogUtil.i("SyvimexPlatform", "init: " + e);
			ret = 1;
		} catch (ReflectiveOperationException e) {
			LogUtil.i("SyvimexPlatform", "init: " + e);
			ret = 1;
		}
		// ret is 0 only when the file was read and every platform was made.
		callback.onPlatformInitComplete(ret);
	}

	/**
	 * Reads the whole asset into memory in 4096-byte chunks and decodes it as UTF-8.
	 */
	private static String readAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		in.close();
		return text.toString("UTF-8");
	}

	public static SyvimexPlatform getInstance() {
		return instance;
	}

	/**
	 * Resets only the controller: it dismisses the loading message, clears the bus and forgets the
	 * login screen. The instance and its platforms stay.
	 */
	public static void release() {
		SyvimexController.getInstance().release();
	}

	/**
	 * Each of these posts synchronously, on the calling thread, to every registered handler.
	 */
	public void onActivityStart() {
		SyvimexController.getInstance().eventBus.post(new ActivityStartEvent());
	}

	public void onActivityStop() {
		SyvimexController.getInstance().eventBus.post(new ActivityStopEvent());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SyvimexController.getInstance().eventBus.post(new ActivityResultEvent(requestCode, resultCode, data));
	}

	public BaseThirdPlatform getThirdPlatform(String name) {
		return thirdPlatforms.get(name);
	}

	public Collection<BaseThirdPlatform> getThirdPlatforms() {
		// A live view of the map's values, in insertion order.
		return thirdPlatforms.values();
	}

	public ExceptionManager getExceptionManager() {
		return exceptionManager;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public PaymentManager getPaymentManager() {
		return paymentManager;
	}

	public InviteManager getInviteManager() {
		return inviteManager;
	}
}
