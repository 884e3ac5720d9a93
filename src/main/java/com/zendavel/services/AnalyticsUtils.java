package com.zendavel.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zendavel.GrubApplication;
import com.zendavel.android.R;
import com.zendavel.api.SupportFactory;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Home-brewed Doodle Grub analytics helper Uses Google Analytics
 */
public class AnalyticsUtils {
	private static AnalyticsUtils sInstance;
	GoogleAnalyticsTracker mTracker;
	private Context mApplicationContext;
	private static final String FIRST_RUN_KEY = "firstRun";

	/**
	 * Custom variable slots 1 to 5, one variable per slot.
	 */
	private static final int CUSTOM_VAR_INDEX_DEVICE = 1;
	private static final int CUSTOM_VAR_INDEX_APP_VERSION = 2;
	private static final int CUSTOM_VAR_INDEX_ANDROID_VERSION = 3;
	private static final int CUSTOM_VAR_INDEX_SDK_VERSION = 4;
	private static final int CUSTOM_VAR_INDEX_OPERATOR = 5;

	private static final int SESSION_SCOPE = 2;
	private static final int VISITOR_SCOPE = 1;

	/** Enables or disables Analytics fully in the app */
	private static final boolean ANALYTICS_ENABLED = true;
	private static final int SLOT_VERSIONNAME = CUSTOM_VAR_INDEX_APP_VERSION;

	private static final String TAG = "AnalyticsUtils";

	/**
	 * No-op instance with a null tracker; both tracking methods are overridden to do nothing.
	 */
	private static AnalyticsUtils sEmptyAnalyticsUtils = new AnalyticsUtils(null) {
		@Override
		public void trackEvent(String category, String action, String label, int value) {
		}

		@Override
		public void trackPageView(String path) {
		}
	};

	/**
	 * Get instance.
	 * 
	 * @param context
	 *            context, pass <code>null</code> just for testing purpose
	 * @return instance
	 */
	public static AnalyticsUtils getInstance(Context context) {
		// A null context returns the no-op instance without caching it, so a later call with a
		// context still builds the real one.
		if (sInstance == null) {
			if (context == null) {
				return sEmptyAnalyticsUtils;
			}
			sInstance = new AnalyticsUtils(context);
		}
		return sInstance;
	}

	private AnalyticsUtils(Context context) {
		if (context != null) {
			mApplicationContext = context.getApplicationContext();
			mTracker = GoogleAnalyticsTracker.getInstance();
			String UACODE = context.getString(R.string.UA_number);
			// The tracker is started before any custom variable is set on it below.
			mTracker.start(UACODE, 300, mApplicationContext);

			// see if this is our first run and if so, add in some data points
			Log.d(TAG, "Initializing Analytics");
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
			// A missing key counts as first run; the flag is cleared only after the device data is
			// set, so that data is sent once until preferences are cleared.
			boolean firstRun = prefs.getBoolean(FIRST_RUN_KEY, true);
			if (firstRun) {
				Log.d(TAG, "Analytics firstRun");
				initTrackerWithUserData(context);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(FIRST_RUN_KEY, false);
				edit.commit();
			}
		}
	}

	/**
	 * Execute an event tracking in the background
	 * 
	 * @param category
	 *            category
	 * @param action
	 *            action
	 * @param label
	 *            label
	 * @param value
	 *            value
	 */
	public void trackEvent(final String category, final String action, final String label, final int value) {
		if (!ANALYTICS_ENABLED)
			return;
		// Runs off the UI thread; each call starts a new AsyncTask.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... unused) {
				// Any tracker error is logged, not rethrown, so tracking never crashes the caller.
				try {
					// Looked up on every event; if the lookup fails the value stays "undefined".
					String versionName = "undefined";
					try {
						versionName = GrubApplication.CONTEXT.getPackageManager().getPackageInfo(GrubApplication.CONTEXT.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					mTracker.setCustomVar(SLOT_VERSIONNAME, "version name", versionName, SESSION_SCOPE);
					mTracker.trackEvent(category, action, label, value);
				} catch (Exception e) {
					Log.w(TAG, "Doodle Grub Analytics trackEvent error: " + category + " / " + action + " / " + label + " / " + value, e);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Execute a PageViewTracking in background
	 * 
	 * @param path
	 *            path of the page
	 */
	public void trackPageView(final String path) {
		if (!ANALYTICS_ENABLED)
			return;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... unused) {
				try {
					mTracker.trackPageView(path);
				} catch (Exception e) {
					Log.w(TAG, "Doodle Grub Analytics trackPageView error: " + path, e);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Initialize Google Analytics tracker with basic information about the
	 * user's device, application and OS.
	 * 
	 * @param context
	 *            context
	 */
	private static void initTrackerWithUserData(Context context) {
		// Each variable is set on its own; a failed version lookup does not stop the rest.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			String appVersion = packageInfo.versionName;
			GoogleAnalyticsTracker.getInstance().setCustomVar(CUSTOM_VAR_INDEX_APP_VERSION, "version", appVersion, VISITOR_SCOPE);
		} catch (Exception e) {
			// Not important if we can't get version name
		}

		String androidVersion = Build.VERSION.RELEASE;
		GoogleAnalyticsTracker.getInstance().setCustomVar(CUSTOM_VAR_INDEX_ANDROID_VERSION, "android", androidVersion, VISITOR_SCOPE);

		int sdk_int = Build.VERSION.SDK_INT;
		String sdk = Integer.toString(sdk_int);
		GoogleAnalyticsTracker.getInstance().setCustomVar(CUSTOM_VAR_INDEX_SDK_VERSION, "sdk", sdk, VISITOR_SCOPE);

		// With manufacturer "M" and model "Z" this gives "M Z"; below DONUT only "Z" is used.
		String device = "";

		// DONUT and up, manufacturer is exposed
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
			device += SupportFactory.getInstance(context).getBuildManufacturer() + " ";
		}
		device += Build.MODEL;
		GoogleAnalyticsTracker.getInstance().setCustomVar(CUSTOM_VAR_INDEX_DEVICE, "device", device, VISITOR_SCOPE);

		// Telephony may be missing; any failure leaves the operator variable unset.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephonyManager.getNetworkOperatorName();
			GoogleAnalyticsTracker.getInstance().setCustomVar(CUSTOM_VAR_INDEX_OPERATOR, "operator", operator, VISITOR_SCOPE);
		} catch (Exception e) {
			// Not important if we can't get carrier name
		}
	}
}
