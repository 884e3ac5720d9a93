package com.zendavel.graphics;

import android.graphics.Bitmap;

public class GraphicSnowball extends Graphic {

	/* PRIVATE INTEGERS */
	private static final int spriteX = 169;
	private static final int spriteY = 125;
	private static final int spriteWidth = 70;
	private static final int spriteHeight = 70;
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param zoom
	 */
	public GraphicSnowball(float zoom) {
		super(Math.round(spriteWidth * zoom), Math.round(spriteHeight * zoom));
		
		// Init the starting speeds
		mSpeed = new Speed();
		
	}
	
	
	/**
	 * 
	 * Get a bitmap for this particular graphic
	 * 
	 * @param spriteSheet
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap spriteSheet, float zoom){
		// Region scales with zoom. At 1.5 it cuts 105x105 at (254, 188), since 253.5 and 187.5
		// round up.
		return Bitmap.createBitmap(spriteSheet, Math.round(spriteX * zoom), Math.round(spriteY * zoom), Math.round(spriteWidth * zoom), Math.round(spriteHeight * zoom));
	}

}
