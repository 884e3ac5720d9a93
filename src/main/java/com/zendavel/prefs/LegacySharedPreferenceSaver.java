package com.zendavel.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implements saving of shared preferences using commit().
 */
public class LegacySharedPreferenceSaver extends SharedPreferenceSaver {

    public LegacySharedPreferenceSaver(final Context context) {
        super(context);
    }

    /**
     * Saves the preferences with commit()
     */
    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
        // commit() blocks until written; its result is dropped and backup is ignored.
        editor.commit();
    }
}
