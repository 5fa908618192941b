/*
 * Relays activity lifecycle, back-key and news events to one Lua function, held by its handler id.
 * Registering stores the id and retains the function on the GL thread. Unregistering posts the
 * release and resets the id to 0, and every event method checks that id before posting anything.
 * Each event copies the id into a final local and posts a Lua call on the GL thread, with the
 * event name as the first string. All posts go through the activity captured when the class is
 * first used.
 */
package com.syvimex.iron.gp;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppDelegateLuaMonitor {
	private static Cocos2dxActivity mContext = null;
	/**
	 * Id of the registered Lua function; 0 means none, and only positive ids count as registered.
	 */
	private static int mAppLuaHandler = 0;
	static {
		// Captured once, at class initialization, so the activity must already exist by then, and
		// every later call posts to that same instance.
		mContext = (Low) Low.getContext();
	}
	public static void unregisterAppDelegateLuaMonitor()
	{
		if(mAppLuaHandler > 0){
			// keep the handler value, the field is cleared before the runnable executes
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
				}
			});
			mAppLuaHandler = 0;
		}
	}
	public static void registerAppDelegateLuaMonitor(final int handler)
	{
		// A function registered before is released first.
		unregisterAppDelegateLuaMonitor();
		// Stored at once, before the retain runs on the GL thread, so events that follow can
		// already post calls with this id.
		mAppLuaHandler = handler;
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.retainLuaFunction(handler);
			}
		});
	}
	
	public static void onStart()
	{
		if(mAppLuaHandler > 0){
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler,"onStart");
				}
			});
		}
	}
	
	public static void onDestroy()
	{
		if(mAppLuaHandler > 0){
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler,"onDestroy");
				}
			});
		}
	}
	
	public static void onResume()
	{
		if(mAppLuaHandler > 0){
			Log.d("cocos2dx","onResume");
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler,"onResume");
				}
			});
		}
	}
	
	public static void onPause()
	{
		if(mAppLuaHandler > 0){			
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler,"onPause");
				}
			});
		}
	}
	
	public static void onStop()
	{
		if(mAppLuaHandler > 0){
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler,"onStop");
				}
			});
		}
	}
	
	public static void onBack()
	{
		if(mAppLuaHandler > 0){
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler,"onBack");
				}
			});
		}else{
			// With no Lua function registered, the back key falls back to the native exit dialog.
			Low.isExitGame();
		}
	}
	
	public static void onNewsProgress(final int progress)
	{
		if(mAppLuaHandler > 0){
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The Lua function gets the event name and the number as decimal text; for
					// progress 42 the second string is "42". onNewsError passes its code the same
					// way.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithTwoString(handler, "onNewsProgress","" + progress);
				}
			});
		}
	}
	
	public static void onNewsError(final int errorCode)
	{
		if(mAppLuaHandler > 0){
			final int handler = mAppLuaHandler;
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithTwoString(handler, "onNewsError","" + errorCode);
				}
			});
		}
	}
}
