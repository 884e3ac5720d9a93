package com.zendavel.utils;

import android.util.Log;

import com.zendavel.GrubApplication;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class TapjoyApplesUpdater implements TapjoyNotifier, TapjoySpendPointsNotifier {

	private static TapjoyApplesUpdater instance = null;
	// The points asked for in the last spend request, banked when the spend succeeds
	private int pointsToSpend = 0;
	
	public static TapjoyApplesUpdater getInstance() {
		if (instance == null) {
			instance = new TapjoyApplesUpdater();
		}
		
		return instance;
	}
	
	private TapjoyApplesUpdater() {
		
	}

	@Override
	public void getUpdatePoints(String currencyName, int myPoints) {
		// The whole point balance becomes apples: all points are spent, and the same amount is
		// added locally once the spend succeeds. A balance of zero or less is ignored.
		if( myPoints > 0 ) {
			Log.e("TapjoyApplesUpdater", "Get " + myPoints + " apples from Tapjoy");
			pointsToSpend = myPoints;
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(myPoints, this);
		}
		
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.e("TapjoyApplesUpdater", "[ERROR] getUpdatePointsFailed -> " + error);
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		// The points are spent: they become apples
		MoneyManager.getInstance().addMoney(pointsToSpend);
		
		GrubApplication.MOBILEAPPTRACKER.trackAction("4497");
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		Log.e("TapjoyApplesUpdater", "[ERROR] getSpendPointsResponseFailed -> " + error);
	}

}
