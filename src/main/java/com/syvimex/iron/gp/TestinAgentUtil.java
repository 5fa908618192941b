/*
 * Stores the context passed to init in a static field and does nothing more.
 */
package com.syvimex.iron.gp;

import android.content.Context;

/**
 * 透测
 */
public class TestinAgentUtil {
	private static final boolean mOpen = true;
	private static Context mContext;
	
	public static void init(Context con) {
		mContext = con;
	}
}
