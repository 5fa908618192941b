/*
 * Stand-in for Google Play services' token service (com.google.android.gms.auth): a token for a
 * Google account on the device is "account:random"; the stand-in user-center server reads the
 * account from it.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				return account.name + ":" + UUID.randomUUID();
			}
		}
		throw new GoogleAuthException("No Google account " + accountName + " on this device");
	}
}
