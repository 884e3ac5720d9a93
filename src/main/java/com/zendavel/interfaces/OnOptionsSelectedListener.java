package com.zendavel.interfaces;

/**
 * display Settings view
 * 
 */
public interface OnOptionsSelectedListener {
	/**
	 * Takes no arguments; the implementer decides how settings are shown.
	 */
	public void onOptionsSelected();
}
