package com.syvimex.engine.controller;

/**
 * Whether a third-platform sign-in is under way: set when the platform starts it, cleared when the
 * login screen's request is answered.
 */
public class LoginState {
	private boolean signingIn;

	public void setSigningIn(boolean signingIn) {
		this.signingIn = signingIn;
	}
}
