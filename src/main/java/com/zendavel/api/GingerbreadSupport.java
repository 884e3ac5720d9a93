/*
 * Replaces how its parent classes save preference edits. Edits are written with apply, so the
 * caller does not wait for the disk write.
 */
package com.zendavel.api;

import android.content.Context;
import android.content.SharedPreferences;

public class GingerbreadSupport extends FroyoSupport {

	public GingerbreadSupport(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.zendavel.api.SupportUtil#applySharedPreferencesEditor(android.content.SharedPreferences.Editor)
	 */
	@Override
	public void applySharedPreferencesEditor(SharedPreferences.Editor editing) {
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background. Unlike commit, it returns no success flag.
		editing.apply();
	}

}
