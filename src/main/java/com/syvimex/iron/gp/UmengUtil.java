/*
 * Forwards game lifecycle and purchase events to the UMGameAgent analytics library for the
 * activity from Low.getContext(), and does nothing unless Low.isUseUmeng equals 1. init starts the
 * "StartGameSec" page, which onDestory ends. onResume and onPause bracket "StartGame", and onStop
 * reports process exit.
 */
package com.syvimex.iron.gp;

import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 友盟
 */
public class UmengUtil {
	private static Cocos2dxActivity param;

	static {
		param = (Low) Low.getContext();
	}
	public static void init() {
		if(Low.isUseUmeng != 1) return;
		UMGameAgent.setDebugMode(false);
		UMGameAgent.init(param);
		UMGameAgent.onPageStart("StartGameSec");
	}

	public static void onResume() {
		if(Low.isUseUmeng != 1) return;
		UMGameAgent.onPageStart("StartGame");
		UMGameAgent.onResume(param);		
	}
	
	public static void onPause() {
		if(Low.isUseUmeng != 1) return;
		UMGameAgent.onPageEnd("StartGame");
		UMGameAgent.onPause(param);		
	}
	
	public static void onDestory() {
		if(Low.isUseUmeng != 1) return;
		UMGameAgent.onPageEnd("StartGameSec");
	}
	
	public static void onStop() {
		if(Low.isUseUmeng != 1) return;
		UMGameAgent.onKillProcess(param);
	}
	
	public static void buy(int num, double money) {
		if(Low.isUseUmeng != 1) return;
		UMGameAgent.buy("Gold", num, money);
	}
}
