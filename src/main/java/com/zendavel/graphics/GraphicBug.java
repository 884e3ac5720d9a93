/*
 * Bug enemy that passes its scaled sprite size and its spawn, screen, speed and indicator settings
 * to GraphicEnemy. It then sets its colour and type label, which the base constructors leave
 * unset. The constructor taking boost forwards it as the booster type; the other leaves
 * GraphicEnemy at BOOSTER_NONE. getBitmap crops the scaled sprite rectangle out of the sheet.
 */
package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;
import com.zendavel.utils.See;

public class GraphicBug extends GraphicEnemy{

	///// CONST /////
	private static final int spriteX = Res.getInt(R.integer.GraphicBug_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicBug_spriteY);
	private static final int spriteWidth = Res.getInt(R.integer.GraphicBug_spriteWidth);
	private static final int spriteHeight = Res.getInt(R.integer.GraphicBug_spriteHeight);
	
	///// FIELDS /////
	See see = new See("GraphicBug",false);
	
	///////////////////////////////////////////////////////////////
	/////							CONST							/////
	///////////////////////////////////////////////////////////////
	
	public GraphicBug(float scale, int startBorder, int scrW, int scrH, float gSpeed, int indicW, int indicH){
		super(Math.round(spriteWidth*scale),Math.round(spriteHeight*scale),startBorder, scrW, scrH, gSpeed, indicW, indicH);
		colorsRGB = new int[]{161,96,38};
		type = "bug";
	}
	
	public GraphicBug(float scale, int startBorder, int scrW, int scrH, float gSpeed, int indicW, int indicH, int boost){
		super(Math.round(spriteWidth*scale),Math.round(spriteHeight*scale),startBorder, scrW, scrH, gSpeed, indicW, indicH, boost);
		colorsRGB = new int[]{161,96,38};
		type = "bug";
	}
	
	///////////////////////////////////////////////////////////////
	/////							STATIC						/////
	///////////////////////////////////////////////////////////////
	
	public static Bitmap getBitmap(Bitmap res, float scale){
		// Each coordinate of the source rectangle is scaled and rounded separately: with scale
		// 1.5, an x of 45 becomes 68.
		return Bitmap.createBitmap(res,Math.round(spriteX*scale),Math.round(spriteY*scale),Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}
}
