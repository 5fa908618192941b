/*
 * Reports the default locale's language or country code to a Lua callback, which runs on the GL
 * thread.
 */
package com.syvimex.iron.gp;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppLocale {

	/**
	 * Read once, when the class loads, so a later locale change is not seen. Language comes back
	 * as a lowercase code such as "en" and country as an uppercase code such as "US"; either may
	 * be empty.
	 */
	private static Locale locale = Locale.getDefault();
	private static Cocos2dxActivity activity = (Low) Low.getContext();
	
	public static void getLanguage(final int callback)
	{
		final String language = locale.getLanguage();
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, language);
			}
		});
	}
	public static void getCountry(final int callback)
	{
		final String country = locale.getCountry();
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, country);
			}
		});
	}
}
