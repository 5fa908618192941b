/*
 * Stand-in for the cocos2d-x engine's edit box dialog (org.cocos2dx.lib): a dialog holding the
 * EditText that the engine's text input types into.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditBoxDialog extends Dialog {
	private static EditText sEditText;

	public Cocos2dxEditBoxDialog(Context context) {
		super(context);
		sEditText = new EditText(context);
		setContentView(sEditText);
		Cocos2dxHandler.sEditBoxDialog = this;
	}

	public static EditText getEditText() {
		return sEditText;
	}
}
