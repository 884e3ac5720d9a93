/*
 * Hedgehog enemy, built like the bug. It passes its scaled sprite size and settings to
 * GraphicEnemy, then sets its colour and type label. The constructor taking boost forwards a
 * booster type. getBitmap crops the scaled sprite rectangle from the sheet.
 */
package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;
import com.zendavel.utils.See;

public class GraphicHedgehog extends GraphicEnemy{

	///// CONST /////
	private static final int spriteX = Res.getInt(R.integer.GraphicHedgehog_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicHedgehog_spriteY);
	private static final int spriteWidth = Res.getInt(R.integer.GraphicHedgehog_spriteWidth);
	private static final int spriteHeight = Res.getInt(R.integer.GraphicHedgehog_spriteHeight);
	
	///// FIELDS /////
	See see = new See("GraphicHedgeHog",false);
	
	///////////////////////////////////////////////////////////////
	/////							CONST							/////
	///////////////////////////////////////////////////////////////
	
	public GraphicHedgehog(float scale, int startBorder, int scrW, int scrH, float gSpeed, int indicW, int indicH){
		super(Math.round(spriteWidth*scale),Math.round(spriteHeight*scale),startBorder, scrW, scrH, gSpeed, indicW, indicH);
		colorsRGB = new int[]{161,96,38};
		type = "hedgehog";
	}
	
	public GraphicHedgehog(float scale, int startBorder, int scrW, int scrH, float gSpeed, int indicW, int indicH, int boost){
		super(Math.round(spriteWidth*scale),Math.round(spriteHeight*scale),startBorder, scrW, scrH, gSpeed, indicW, indicH, boost);
		colorsRGB = new int[]{161,96,38};
		type = "hedgehog";
	}
	
	///////////////////////////////////////////////////////////////
	/////							STATIC						/////
	///////////////////////////////////////////////////////////////
	
	public static Bitmap getBitmap(android.graphics.Bitmap res, float scale){
		// The origin is truncated by the int cast while the size is rounded, so with scale 1.5 an
		// x of 45 gives 67 here, where rounding would give 68.
		return Bitmap.createBitmap(res,(int)(spriteX*scale),(int)(spriteY*scale),Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}
}
