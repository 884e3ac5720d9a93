package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;
import com.zendavel.utils.ToolsMaths;

/**
 * Reuses GraphicApple's sprite size and behaviour, with its own sheet origin, display time and
 * 30000 ms wait.
 */
public class GraphicSuperApple extends GraphicApple {

	/* INTEGERS */
	public static final int minDisplayTime = 3000;
	public static final int scoreMultiplier = 50;
	public static final int waitingTimeBeforeNext = 30000;
	
	/* PRIVATE INTEGERS */
	private static final int spriteX = Res.getInt(R.integer.GraphicSuperApple_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicSuperApple_spriteY);

	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param zoom
	 */
	public GraphicSuperApple(float zoom){
		
		// Call super method
		super(zoom);
	}
	
	
	/**
	 * 
	 * Get a bitmap for this particular graphic
	 * 
	 * @param spriteSheet
	 * @return
	 */
	public static Bitmap getBitmap(Bitmap spriteSheet, float zoom){
		return Bitmap.createBitmap(spriteSheet, Math.round(spriteX * zoom), Math.round(spriteY * zoom), Math.round(spriteWidth * zoom), Math.round(spriteHeight * zoom));
	}
	
	
	/**
	 * Override the super class method to be able to implements
	 * the Super Apple ending condition
	 */
	@Override
	public void updatePhysics(){
		
		// Call the super class version
		super.updatePhysics();
		
		// If the current apple is dying
		if (appleDying){
			
			// If the zoom is greater than 1
			// then it's not time already
			// to prepare another super apple
			if (this.getZoom() == 1){
				// Runs on every update where appleDying holds and the zoom is exactly 1.
				prepareNextApple(waitingTimeBeforeNext);
			}
			
		// If generic apple is visible
		// we doesn't always ask this
		// question to prevent CPU load
		}else if (visible){		

			// If the time to hide the apple isn't set
			if (timeToHideApple == 0){
				// We set the time to hide the apple
				timeToHideApple = System.currentTimeMillis()+minDisplayTime+ToolsMaths.getRandomValue(5000);
				
			// Else if we shall hide the current apple
			}else if (System.currentTimeMillis() > timeToHideApple){
				
				// We reset the value to be ready for the next time
				timeToHideApple = 0;
				// Display lasts minDisplayTime plus getRandomValue(5000) from the first visible
				// update. 0 means no deadline yet, so it is cleared before dying.
				appleDying = true;
			}
		}
	}

	
	/**
	 * Prepare the next super apple
	 * This method must be overridden in order to use
	 * the Super Apple specific waiting time and not
	 * the default Apple one
	 */
	@Override
	public void prepareNextApple(){
		// The no-argument call routes to this class's 30000 ms wait instead of the default apple
		// one.
		super.prepareNextApple(waitingTimeBeforeNext);
	}
}
