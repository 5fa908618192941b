/*
 * Holds fixed texts the SDK shows while it logs in or loads.
 */
package com.syvimex.utils;

/**
 * Texts the SDK shows.
 */
public class SyvimexString {
	public static final String network_loading_login = "Logging in...";
	public static final String network_loading_loading = "Loading...";
}
