/*
 * Flags telling whether the running device's API level is at least Gingerbread, Honeycomb, Froyo
 * or Eclair, each evaluated once when the class is first loaded.
 */
package com.zendavel.utils;

import android.os.Build;

public class GrubConstants {
	public static boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	public static boolean SUPPORTS_ECLAIR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
}
