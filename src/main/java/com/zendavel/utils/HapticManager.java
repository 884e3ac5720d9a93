/*
 * Holds one lazily created shared instance that exposes play, taking a number of vibrations, and
 * stop.
 */
package com.zendavel.utils;

public class HapticManager {
	
	private static HapticManager instance = null;
	
	// the HapticManager is a singleton
	public static HapticManager getInstance() {
		if (instance == null) {
			instance = new HapticManager();
		}
		
		return instance;
	}

	private HapticManager() {
	}
	
	// haptic feedback
	public void play( int pNbVibes ) {
	}
	
	public void stop() {
	}
}
