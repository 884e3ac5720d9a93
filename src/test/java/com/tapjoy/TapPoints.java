package com.tapjoy;

/**
 * Test code only: points the player earned on the offer wall, which the stand-in never pays.
 */
public class TapPoints {

	public static void give(int points) {
		TapjoyConnect.getTapjoyConnectInstance().tapPoints += points;
	}

	public static int left() {
		return TapjoyConnect.getTapjoyConnectInstance().tapPoints;
	}
}
