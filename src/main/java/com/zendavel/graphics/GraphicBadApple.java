package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;

/**
 * Bad apple: stays visible for 8000 ms, then shrinks, then waits waitingTimeBeforeNext before
 * showing again.
 */
public class GraphicBadApple extends GraphicApple{

	///// CONST /////
	public static final int score = -250;
	public static final int waitingTimeBeforeNext = 10000; //how many millis before apple regeneration
	private static final int spriteX = Res.getInt(R.integer.GraphicBadApple_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicBadApple_spriteY);
	public static int[] colorsRGB = {194,192,0};

	///////////////////////////////////////////////////////////////
	/////							CONST							/////
	///////////////////////////////////////////////////////////////
	
	public GraphicBadApple(float scale){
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
	
	@Override
	public void updatePhysics(){
		super.updatePhysics();
		
		///if apple visible, increase a stop counter.
		///if stop counter reaches a time limit, make it start dying
		if(appleDying){// apple dying taking place, waiting for end of death
			// Zoom 1 is the floor reached by shrinking, so the death is over and the next apple is
			// scheduled.
			if(getZoom() == 1){ //apple entirely shrunk
				prepareNextApple(waitingTimeBeforeNext);
			}
		}else if(visible){
			// 0 means no countdown yet. The first visible tick starts it, and expiry sets
			// appleDying and resets it to 0.
			if(timeToHideApple == 0){
				timeToHideApple = System.currentTimeMillis() + 8000L;
			}else{
				if(System.currentTimeMillis() > timeToHideApple){
					timeToHideApple = 0;
					appleDying = true;
				}
			}
		}
	}
	
	/**
	 * Overload that always uses this class's 10000 ms delay.
	 */
	public void prepareNextApple(){
		super.prepareNextApple(GraphicBadApple.waitingTimeBeforeNext);
	}
}
