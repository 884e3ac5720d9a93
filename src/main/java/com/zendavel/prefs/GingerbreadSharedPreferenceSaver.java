package com.zendavel.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implements saving of shared preferences using apply()
 */

public class GingerbreadSharedPreferenceSaver extends FroyoSharedPreferenceSaver {

    public GingerbreadSharedPreferenceSaver(final Context context) {
        super(context);
    }

    /**
     * Saves the preferences with apply() and notifies the backup manager
     */
    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
        // apply() does not block the caller; disk write finishes in the background.
        editor.apply();
        // Called on every save, whatever the backup argument says.
        backupManager.dataChanged();
    }
}
