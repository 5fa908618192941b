package com.syvimex.engine.thirdplatform;

/**
 * The Google+ moment types the game may write.
 */
public class MomentUtil {
	public static final String[] ACTIONS = {
			"http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity",
			"http://schemas.google.com/CommentActivity",
			"http://schemas.google.com/ReviewActivity" };
}
