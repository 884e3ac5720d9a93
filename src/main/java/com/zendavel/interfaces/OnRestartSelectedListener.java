/*
 * Declares the callback a listener implements to restart the game.
 */
package com.zendavel.interfaces;

/**
 * restart game
 * 
 */
public interface OnRestartSelectedListener {
	public void onRestartSelected();
}
