package com.zendavel.interfaces;

/**
 * display Newsletter view
 * 
 */
public interface OnNewsletterSelectedListener {
	/**
	 * Takes no arguments; the implementer decides how the view opens.
	 */
	public void onNewsletterSelected();
}
