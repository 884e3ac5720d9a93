package com.zendavel.interfaces;

/**
 * to display or not the bottom menu
 * 
 */
public interface OnMenuSelectedListener {
	/**
	 * Takes no arguments, so implementers keep their own menu state.
	 */
	public void onMenuSelected();
}
