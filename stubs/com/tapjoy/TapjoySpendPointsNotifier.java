package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK, which cannot be had: answers TapjoyConnect.spendTapPoints.
 */
public interface TapjoySpendPointsNotifier {

	public void getSpendPointsResponse(String currencyName, int pointTotal);

	public void getSpendPointsResponseFailed(String error);
}
