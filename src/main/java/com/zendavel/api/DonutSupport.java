package com.zendavel.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Base support: manufacturer from Build, preferences saved with a blocking commit().
 */
public class DonutSupport implements SupportUtil {

	public DonutSupport(Context context) {
	}

	@Override
	public String getBuildManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public void applySharedPreferencesEditor(SharedPreferences.Editor editing) {
		editing.commit();
	}

}
