/*
 * Stand-in for the cocos2d-x engine's UI handler (org.cocos2dx.lib): it knows the edit box
 * dialog that is open.
 */
package org.cocos2dx.lib;

import android.os.Handler;

public class Cocos2dxHandler extends Handler {
	static Cocos2dxEditBoxDialog sEditBoxDialog;

	public static Cocos2dxEditBoxDialog getEditBoxDialog() {
		return sEditBoxDialog;
	}
}
