/*
 * Picks the preference saver for the running device, testing the newest API level first:
 * Gingerbread or later gets the Gingerbread saver, Froyo gets the Froyo saver, and anything older
 * gets the legacy one.
 */
package com.zendavel.utils;

import android.content.Context;

import com.zendavel.prefs.FroyoSharedPreferenceSaver;
import com.zendavel.prefs.GingerbreadSharedPreferenceSaver;
import com.zendavel.prefs.LegacySharedPreferenceSaver;
import com.zendavel.prefs.SharedPreferenceSaver;

public class PlatformSpecificImplementationFactory {

	public static SharedPreferenceSaver getSharedPreferenceSaver(Context context) {
		if (GrubConstants.SUPPORTS_GINGERBREAD) {
			return new GingerbreadSharedPreferenceSaver(context);
		} else if (GrubConstants.SUPPORTS_FROYO) {
			return new FroyoSharedPreferenceSaver(context);
		} else {
			return new LegacySharedPreferenceSaver(context);
		}
	}
}
