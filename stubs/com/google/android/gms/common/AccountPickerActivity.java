/*
 * Stand-in for Google Play services' sign-in resolution screen: one button for each Google
 * account on the device. The account picked becomes the app's default account (RESULT_OK);
 * backing out leaves it unset (RESULT_CANCELED).
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AccountPickerActivity extends Activity {
	private static final String PREFS = "gms_stand_in";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout accounts = new LinearLayout(this);
		accounts.setOrientation(LinearLayout.VERTICAL);
		for (final Account account : AccountManager.get(this).getAccountsByType("com.google")) {
			Button button = new Button(this);
			button.setText(account.name);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setDefaultAccount(AccountPickerActivity.this, account.name);
					setResult(RESULT_OK);
					finish();
				}
			});
			accounts.addView(button);
		}
		setContentView(accounts);
	}

	public static String getDefaultAccount(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("account", null);
	}

	public static void setDefaultAccount(Context context, String name) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("account", name).commit();
	}
}
