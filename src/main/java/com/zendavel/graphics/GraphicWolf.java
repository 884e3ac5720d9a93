package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;
import com.zendavel.utils.See;

public class GraphicWolf extends GraphicEnemy {

	/* PRIVATE INTEGERS */
	private static final int spriteX = Res.getInt(R.integer.GraphicWolf_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicWolf_spriteY);
	private static final int spriteWidth = Res.getInt(R.integer.GraphicWolf_spriteWidth);
	private static final int spriteHeight = Res.getInt(R.integer.GraphicWolf_spriteHeight);
	
	/* SEE */
	See see = new See("GraphicWolf", false);
	
	
	/**
	 * 
	 * CONSTRUCTOR with default AnimatedGraphic constructor
	 * 
	 * @param zoom
	 * @param _startBorder
	 * @param _screenWidth
	 * @param _screenHeight
	 * @param speed
	 * @param indicWidth
	 * @param indicHeight
	 */
	public GraphicWolf(float zoom, int _startBorder, int _screenWidth, int _screenHeight, float speed, int indicWidth, int indicHeight) {
		
		// Proceed with super constructor
		super(Math.round(spriteWidth * zoom),
			  Math.round(spriteHeight * zoom),
			  _startBorder,
			  _screenWidth,
			  _screenHeight,
			  speed,
			  indicWidth,indicHeight);
		
		// Both constructors set the same values, so change them together.
		colorsRGB = new int[]{161, 96, 38};
		type = "wolf";
	}

	
	/**
	 * 
	 * CONSTRUCTOR with default AnimatedGraphic constructor and the boosterType
	 * 
	 * @param zoom
	 * @param _startBorder
	 * @param _screenWidth
	 * @param _screenHeight
	 * @param speed
	 * @param indicWidth
	 * @param indicHeight
	 * @param boosterType
	 */
	public GraphicWolf(float zoom, int _startBorder, int _screenWidth, int _screenHeight, float speed, int indicWidth, int indicHeight, int boosterType) {
		
		// Proceed with super constructor
		super(Math.round(spriteWidth * zoom),
				  Math.round(spriteHeight * zoom),
				  _startBorder,
				  _screenWidth,
				  _screenHeight,
				  speed,
				  indicWidth,indicHeight,boosterType);
			
			colorsRGB = new int[]{161, 96, 38};
			type = "wolf";
	}
	
	/**
	 * 
	 * Get a bitmap for this particular graphic
	 * 
	 * @param spriteSheet
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap spriteSheet, float zoom){
		// The origin is truncated while the size is rounded. At zoom 1.5, an origin of 101 gives
		// 151, where rounding would give 152.
		return Bitmap.createBitmap(spriteSheet,
								(int)(spriteX * zoom),
								(int)(spriteY * zoom),
								Math.round(spriteWidth * zoom),
								Math.round(spriteHeight * zoom));
	}
	
}
