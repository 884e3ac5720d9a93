package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;
import com.zendavel.utils.See;

public class GraphicLadybug extends AnimatedGraphic {

	/* INTEGERS */
	public static final int apparitionIntervalEasy = 3;
	public static final int apparitionIntervalNormal = 5;
	public static final int apparitionIntervalNotEasy = 10;
	public static final int invincibleTimer = 3000;
	
	/* PRIVATES INTEGERS */
	private static final int spriteX = Res.getInt(R.integer.GraphicLadybug_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicLadybug_spriteY);
	private static final int spriteWidth = Res.getInt(R.integer.GraphicLadybug_spriteWidth);
	private static final int spriteHeight = Res.getInt(R.integer.GraphicLadybug_spriteHeight);
	
	/* SEE */
	See see = new See("GraphicLadybug", false);
	
	/* BOOLEANS */
	public boolean visible = false;
	
	/* INTEGERS */
	public int nextApparition = apparitionIntervalEasy;
	
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param zoom
	 */
	public GraphicLadybug(float zoom){
		// Size in pixels is the sprite size scaled by zoom and rounded.
		super(Math.round(spriteWidth * zoom), Math.round(spriteHeight * zoom));
	}
	
	
	/**
	 * 
	 * Get a bitmap for this particular graphic
	 * 
	 * @param spriteSheet
	 * @return
	 */
	public static final Bitmap getBitmap(Bitmap spriteSheet, float zoom){
		// Coordinates are unscaled sheet pixels, so the sheet must be scaled by the same zoom. A
		// region falling outside it makes createBitmap throw.
		return Bitmap.createBitmap(spriteSheet, Math.round(spriteX * zoom), Math.round(spriteY * zoom), Math.round(spriteWidth * zoom), Math.round(spriteHeight * zoom));
	}
	
	
	/**
	 * This function should be called when the ladybug is
	 * not visible anymore.
	 * It manages the quantity of enemies to exterminate before
	 * the next ladybug apparition.
	 * 
	 * @param nbEnemiesFromStart
	 */
	public void notVisible(int nbEnemiesFromStart){
		
		// Ladybug is not visible
		visible = false;
		
		// We get the next apparition
		if (nbEnemiesFromStart < 10){
			// Before 10 enemies the ladybug comes back after 3 more (7 gives 10). From then on
			// it comes back after 5 more (12 gives 17).
			nextApparition = nbEnemiesFromStart+apparitionIntervalEasy;
		}else{
			nextApparition = nbEnemiesFromStart+apparitionIntervalNormal;
		}
	}
	
}
