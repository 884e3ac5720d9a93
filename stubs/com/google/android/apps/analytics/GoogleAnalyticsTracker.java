package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the old Google Analytics tracker, which cannot be had: every hit is logged with
 * android.util.Log and nothing is sent.
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance = null;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	public void setCustomVar(int index, String name, String value, int scope) {
		Log.i(TAG, "customVar " + index + " " + name + "=" + value);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}

	public void trackPageView(String path) {
		Log.i(TAG, "pageView " + path);
	}
}
