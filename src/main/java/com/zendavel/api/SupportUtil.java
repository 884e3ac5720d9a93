package com.zendavel.api;

import android.content.SharedPreferences;

/**
 * Platform-dependent helpers; GingerbreadSupport overrides the editor method to use apply().
 */
public interface SupportUtil {

	/***
	* Returns build manufacturer
	***/
	public String getBuildManufacturer();
	
	/***
	 * Apply sharedPreferences editing in a non blocking way
	 * on supported API Level (2.3 and up)
	 ***/
	public void applySharedPreferencesEditor(SharedPreferences.Editor editing);
}
