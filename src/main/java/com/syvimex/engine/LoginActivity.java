/*
 * Shows one button for each third platform that SyvimexPlatform made, and registers itself with
 * the controller so loading messages and sign-in notices appear over it. Activity results are
 * forwarded to the SDK's event bus, which is how a platform's sign-in screen reports back. finish
 * tells the controller that the screen closed, and the controller reports a cancel if no answer
 * has come yet.
 */
package com.syvimex.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.thirdplatform.BaseThirdPlatform;

/**
 * The SDK's account screen: one button a third platform. Closing it without an answer is the
 * user's cancel.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller picks this screen over the game for dialogs, and onLoginScreenClosed
		// compares against this same reference.
		SyvimexController.getInstance().activities.setLoginActivity(this);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		// Buttons follow the insertion order of SyvimexPlatform's LinkedHashMap.
		for (final BaseThirdPlatform platform : SyvimexPlatform.getInstance().getThirdPlatforms()) {
			Button button = new Button(this);
			button.setText(platform.getName());
			button.setCompoundDrawablesWithIntrinsicBounds(platform.getIconResource(), 0, 0, 0);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isBind is true only for an upgrade request, and first_login is true while no
					// user is logged in.
					platform.requestLogin(SyvimexController.getInstance().isUpgrade(), SyvimexController.getInstance().getUser() == null);
				}
			});
			buttons.addView(button);
		}
		setContentView(buttons);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result reaches handlers on the bus as an ActivityResultEvent.
		SyvimexPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finish() {
		super.finish();
		// onLoginScreenClosed posts a cancel (1) only while the request is unanswered, so a finish
		// after the platform's answer posts nothing more.
		SyvimexController.getInstance().onLoginScreenClosed(this);
	}
}
