/*
 * Adds nothing to EclairSupport; it only forwards the context to the parent constructor.
 */
package com.zendavel.api;

import android.content.Context;

public class FroyoSupport extends EclairSupport {

	public FroyoSupport(Context context) {
		super(context);
	}

}
