package com.zendavel.interfaces;

/**
 * resume game from listener
 * 
 */
public interface OnResumeSelectedListener {
	/**
	 * Takes no arguments; the implementer restores paused game state itself.
	 */
	public void onResumeSelected();
}
