package com.zendavel.services;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.zendavel.utils.DataBase;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BackupAgentUtil extends BackupAgentHelper {
	private static final String TAG = "BackupAgentUtil";

	@Override
	public void onCreate() {
	}

	/**
	 * Schedule a request to back up application data via its backup agent.
	 * 
	 * @param context
	 *            Context used to send the request
	 */
	public void scheduleBackup(Context context) {
		Log.d(TAG, "Scheduling backup");
		try {
			// Look up the BackupManager by reflection
			Class<?> cl = Class.forName("android.app.backup.BackupManager");
			Constructor<?> constructor = cl.getConstructor(new Class[] { Context.class });
			Object backupManager = constructor.newInstance(new Object[] { context });
			Method m = cl.getMethod("dataChanged");
			m.invoke(backupManager);
			Log.d(TAG, "Backup requested");
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "No backup manager found");
		} catch (Throwable t) {
			Log.d(TAG, "Scheduling backup failed " + t);
			t.printStackTrace();
		}
	}

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		// Hold the data lock while backing up
		synchronized (DataBase.sDataLock) {
			super.onBackup(oldState, data, newState);
		}
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
		// Hold the data lock while restoring
		synchronized (DataBase.sDataLock) {
			// Restore holds the same lock, so it cannot overlap database writes or a backup.
			super.onRestore(data, appVersionCode, newState);
		}
	}
}
