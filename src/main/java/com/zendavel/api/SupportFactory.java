/*
 * Picks one SupportUtil for the whole process and keeps it. The first call chooses the newest
 * implementation that the GrubConstants flags allow. Later calls return that same object and
 * ignore the context they pass.
 */
package com.zendavel.api;

import android.content.Context;

import com.zendavel.utils.GrubConstants;

public class SupportFactory {

	private static SupportUtil instance = null;

	/**
	 * Newest first, as GrubConstants allows; built once.
	 */
	public static SupportUtil getInstance(Context context) {
		// Only the first call's context reaches a constructor.
		if (instance == null) {
			if (GrubConstants.SUPPORTS_GINGERBREAD) {
				instance = new GingerbreadSupport(context);
			} else if (GrubConstants.SUPPORTS_FROYO) {
				instance = new FroyoSupport(context);
			} else if (GrubConstants.SUPPORTS_ECLAIR) {
				instance = new EclairSupport(context);
			} else {
				instance = new DonutSupport(context);
			}
		}
		return instance;
	}
}
