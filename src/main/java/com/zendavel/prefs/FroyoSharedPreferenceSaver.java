package com.zendavel.prefs;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implements saving of shared preferences using commit() and notifies the backup manager
 */
public class FroyoSharedPreferenceSaver extends SharedPreferenceSaver {

    protected BackupManager backupManager;

    public FroyoSharedPreferenceSaver(final Context context) {
        super(context);
        backupManager = new BackupManager(context);
    }

    /**
     * Saves the preferences with commit() and notifies the backup manager
     */
    @Override
    public void savePreferences(SharedPreferences.Editor editor, boolean backup) {
        editor.commit();
        backupManager.dataChanged();
    }
}
