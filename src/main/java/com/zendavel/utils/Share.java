/*
 * Builds share texts from string resources, filling in either the running game's score or the
 * saved high score together with the app name. E-mail shares go out as plain text through an
 * ACTION_SEND chooser; Facebook shares become a share-page URL opened through browser_intent's
 * ACTION_VIEW chooser. The high-score variants read the database, so it must already be open.
 */
package com.zendavel.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zendavel.android.R;

/**
 * Shares a score by e-mail or on Facebook, and opens web pages, each through a chooser.
 */
public class Share {

	public static void emailCurrentScore(Activity activity) {
		// The score and the app name fill the resource string's two format arguments.
		email(activity, activity.getString(R.string.share_current_score, GameStats.getInstance().getScore(), activity.getString(R.string.app_name)));
	}

	public static void emailHighScore(Activity activity) {
		email(activity, activity.getString(R.string.share_high_score, DataBase.getInstance().getHighScore(), activity.getString(R.string.app_name)));
	}

	public static void facebookCurrentScore(Activity activity) {
		facebook(activity, activity.getString(R.string.share_current_score, GameStats.getInstance().getScore(), activity.getString(R.string.app_name)));
	}

	public static void facebookHighScore(Activity activity) {
		facebook(activity, activity.getString(R.string.share_high_score, DataBase.getInstance().getHighScore(), activity.getString(R.string.app_name)));
	}

	public static void browser_intent(Activity activity, String url, String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Wrapping the intent in a chooser lets the user pick the handling app on every share.
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}

	private static void email(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_email_subject, activity.getString(R.string.app_name)));
		// The shared link is appended after the score text, separated by one space.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + activity.getString(R.string.share_link));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_email_chooser)));
	}

	// The text and the link are URL-encoded into Facebook's share page.
	private static void facebook(Activity activity, String text) {
		// Encoded separately so that characters such as spaces, '&' or '?' in either part do not
		// break the URL's query.
		String url = activity.getString(R.string.share_facebook_url, Uri.encode(activity.getString(R.string.share_link)), Uri.encode(text));
		browser_intent(activity, url, activity.getString(R.string.browser_chooser_instructions));
	}
}
