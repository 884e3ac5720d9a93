package com.zendavel.graphics;

/**
 * Top-left corner of a graphic, in pixels.
 */
public class Coordinates {

	public float mX = 0;
	public float mY = 0;

	public static boolean sameCoordinates(Coordinates c1, Coordinates c2) {
		return c1.mX == c2.mX && c1.mY == c2.mY;
	}
}
