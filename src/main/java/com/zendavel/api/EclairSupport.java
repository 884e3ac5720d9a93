/*
 * Adds nothing to DonutSupport; it only forwards the context to the parent constructor.
 */
package com.zendavel.api;

import android.content.Context;

public class EclairSupport extends DonutSupport {

	public EclairSupport(Context context) {
		super(context);
	}

}
