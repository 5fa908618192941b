/*
 * Stand-in for Google Play services' PlusClient (com.google.android.gms.plus): connect() answers
 * later on the main thread, connected with the app's default account (picked in the stand-in
 * account picker), or failing with SIGN_IN_REQUIRED while none is picked.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.AccountPickerActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {
	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	public static class Builder {
		private final Context context;
		private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setActions(String... actions) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(this);
		}
	}

	private final Builder builder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile String accountName;

	private PlusClient(Builder builder) {
		this.builder = builder;
	}

	/**
	 * Reaches no Play services. It reads only the picker's saved account, whereas the real client
	 * connects to the service.
	 */
	public void connect() {
		main.post(new Runnable() {
			@Override
			public void run() {
				String account = AccountPickerActivity.getDefaultAccount(builder.context);
				if (account != null) {
					accountName = account;
					builder.callbacks.onConnected(null);
				} else {
					builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		accountName = null;
	}

	public boolean isConnected() {
		return accountName != null;
	}

	public String getAccountName() {
		return accountName;
	}

	/** Forgets the default account; the connection keeps its account until it ends. */
	public void clearDefaultAccount() {
		AccountPickerActivity.setDefaultAccount(builder.context, null);
	}

	public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
		clearDefaultAccount();
		disconnect();
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onAccessRevoked(new ConnectionResult(ConnectionResult.SUCCESS));
			}
		});
	}
}
