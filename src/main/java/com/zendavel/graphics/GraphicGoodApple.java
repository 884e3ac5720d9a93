/*
 * Apple variant that comes back with no wait. prepareNextApple schedules the redraw for the
 * current time, so the next updatePhysics call in a later millisecond places a new apple at
 * random. getBitmap crops with this class's origin and the apple size shared from GraphicApple.
 * colorsRGB is static, so all instances share one array.
 */
package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;

public class GraphicGoodApple extends GraphicApple{

	///// CONST /////
	public static final int scoreMultiplier = 10;
	public static final int firstWaitingTimeBeforeNext = 2000; //how many millis before the first apple regenerates
	public static final int waitingTimeBeforeNext = 0; //how many millis before later apples regenerate
	private static final int spriteX = Res.getInt(R.integer.GraphicGoodApple_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicGoodApple_spriteY);
	public static int[] colorsRGB = {194,192,0};
	
	///////////////////////////////////////////////////////////////
	/////							CONST							/////
	///////////////////////////////////////////////////////////////
	
	public GraphicGoodApple(float scale){
		super(scale);
	}
	
	///////////////////////////////////////////////////////////////
	/////							STATIC						/////
	///////////////////////////////////////////////////////////////

	public static Bitmap getBitmap(Bitmap res, float scale){
		return Bitmap.createBitmap(res,Math.round(spriteX*scale),Math.round(spriteY*scale),Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}

	///////////////////////////////////////////////////////////////
	/////							METHODS						/////
	///////////////////////////////////////////////////////////////
	
	public void prepareNextApple(){
		super.prepareNextApple(GraphicGoodApple.waitingTimeBeforeNext);
	}
}
