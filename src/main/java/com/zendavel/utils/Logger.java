/*
 * Reports errors as analytics events under the "Errors" category with value 0; the Exception
 * overload sends its toString() and drops a null exception.
 */
package com.zendavel.utils;

import android.content.Context;

import com.zendavel.services.AnalyticsUtils;

public class Logger {

	public static void e(Context context, String desc, Exception exception) {
		if (exception != null)
			Logger.e(context, desc, exception.toString());
	}

	public static void e(Context context, String desc, String details) {
		AnalyticsUtils.getInstance(context).trackEvent("Errors", desc, details, 0);
	}

}
