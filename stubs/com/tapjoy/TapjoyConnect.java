package com.tapjoy;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the Tapjoy SDK, which cannot be had. It pays nothing: the balance starts at 0 and
 * only spendTapPoints changes it (a test in package com.tapjoy may set tapPoints). The offer wall
 * is a toast saying there are no offers.
 */
public class TapjoyConnect {

	private static final String TAG = "TapjoyConnect";
	private static final String CURRENCY = "apples";
	private static TapjoyConnect instance = null;

	private Context context;
	int tapPoints = 0;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i(TAG, "connect " + appId);
		instance = new TapjoyConnect(context.getApplicationContext());
	}

	/**
	 * Null until requestTapjoyConnect.
	 */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void actionComplete(String actionId) {
		Log.i(TAG, "actionComplete " + actionId);
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, tapPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > tapPoints) {
			notifier.getSpendPointsResponseFailed("Balance too low");
		} else {
			tapPoints -= amount;
			notifier.getSpendPointsResponse(CURRENCY, tapPoints);
		}
	}

	public void showOffers() {
		Log.i(TAG, "showOffers");
		Toast.makeText(context, "No offers available", Toast.LENGTH_SHORT).show();
	}
}
