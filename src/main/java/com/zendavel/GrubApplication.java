package com.zendavel;

import android.app.Application;
import android.content.Context;

import com.zendavel.android.R;
import com.mobileapptracker.MobileAppTracker;
import com.tapjoy.TapjoyConnect;

public class GrubApplication extends Application {

	public static Context CONTEXT;
	public static MobileAppTracker MOBILEAPPTRACKER;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first: the managers read it when they are first built.
		CONTEXT = this;
		MOBILEAPPTRACKER = new MobileAppTracker(this, getString(R.string.MobileAppTracker_advertiser_id), getString(R.string.MobileAppTracker_key));
		// GameStats sends the Tapjoy action only when this flag is on, so the connect follows it.
		if (getResources().getBoolean(R.bool.tapjoy))
			TapjoyConnect.requestTapjoyConnect(this, getString(R.string.Tapjoy_app_id), getString(R.string.Tapjoy_secret_key));
	}
}
