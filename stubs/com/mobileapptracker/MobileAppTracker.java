package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MobileAppTracker SDK, which cannot be had: actions are logged with
 * android.util.Log and nothing is sent.
 */
public class MobileAppTracker {

	private static final String TAG = "MobileAppTracker";

	public MobileAppTracker(Context context, String advertiserId, String key) {
		Log.i(TAG, "advertiser " + advertiserId);
	}

	public void trackAction(String eventName) {
		Log.i(TAG, "action " + eventName);
	}
}
