package com.zendavel.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves shared preferences in the way the platform supports
 */
public abstract class SharedPreferenceSaver {

    public SharedPreferenceSaver(final Context context) {
    }

    /**
     * Saves the preferences held by the editor
     */
    public abstract void savePreferences(SharedPreferences.Editor editor, boolean backup);
}
