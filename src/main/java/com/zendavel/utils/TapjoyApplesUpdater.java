package com.zendavel.utils;

import android.util.Log;

import com.zendavel.GrubApplication;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

public class TapjoyApplesUpdater implements TapjoyNotifier, TapjoySpendPointsNotifier {

	private static TapjoyApplesUpdater instance = null;
	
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
		// The whole point balance becomes apples: all points are spent, then the same amount is
		// added locally. A balance of zero or less is ignored.
		if( myPoints > 0 ) {
			Log.e("TapjoyApplesUpdater", "Get " + myPoints + " apples from Tapjoy");
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(myPoints, this);
			
			// Added without waiting for the spend response, which does nothing.
			MoneyManager.getInstance().addMoney(myPoints);
			
			GrubApplication.MOBILEAPPTRACKER.trackAction("4497");
		}
		
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.e("TapjoyApplesUpdater", "[ERROR] getUpdatePointsFailed -> " + error);
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		// Nothing to do here
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		Log.e("TapjoyApplesUpdater", "[ERROR] getSpendPointsResponseFailed -> " + error);
	}

}
