/*
 * Info logger tagged with the given name that writes only when it was enabled at construction.
 */
package com.zendavel.utils;

import android.util.Log;

public class See {
	
	private String mName;
	private boolean mEnabled;
	
	public See(String pName, boolean pEnabled) {
		mName = pName;
		mEnabled = pEnabled;
	}
	
	public void i(String pInfo) {
		if(mEnabled) {
			Log.i(mName, pInfo);
		}
	}

}
