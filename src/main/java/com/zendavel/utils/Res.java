/*
 * Reads an integer resource through the application context; an unknown id throws
 * Resources.NotFoundException.
 */
package com.zendavel.utils;

import com.zendavel.GrubApplication;

public class Res {
	static public int getInt(int pId) {
		return GrubApplication.CONTEXT.getResources().getInteger(pId);
	}
}
