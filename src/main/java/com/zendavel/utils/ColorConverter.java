/*
 * Holds one shared, lazily created instance; storeHex splits a "#RRGGBB" string into its red,
 * green and blue parts, which the getters hand out singly or rebuilt as one colour int.
 */
package com.zendavel.utils;

import android.graphics.Color;

/**
 * Holds the last colour given to storeHex ("#RRGGBB").
 */
public class ColorConverter {

	private static ColorConverter instance = null;

	public static ColorConverter getInstance() {
		if (instance == null) {
			instance = new ColorConverter();
		}
		return instance;
	}

	private int red, green, blue;

	private ColorConverter() {
	}

	public void storeHex(String hex) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, and the
		// three stored parts then keep their previous values.
		int color = Color.parseColor(hex);
		red = Color.red(color);
		green = Color.green(color);
		blue = Color.blue(color);
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}

	/**
	 * Opaque.
	 */
	public int getColorInt() {
		return Color.rgb(red, green, blue);
	}
}
