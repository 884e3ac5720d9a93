package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK, which cannot be had: answers TapjoyConnect.getTapPoints.
 */
public interface TapjoyNotifier {

	public void getUpdatePoints(String currencyName, int pointTotal);

	public void getUpdatePointsFailed(String error);
}
