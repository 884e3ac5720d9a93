package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;
import com.zendavel.utils.ToolsMaths;

/**
 * Same lifecycle as GraphicSuperApple, with its own sheet origin and a score of -250.
 */
public class GraphicSuperBadApple extends GraphicApple {

	/* INTEGERS */
	public static final int minDisplayTime = 3000;
	public static final int score = -250;
	public static final int waitingTimeBeforeNext = 30000;
	
	/* PRIVATE INTEGERS */
	private static final int spriteX = Res.getInt(R.integer.GraphicSuperBadApple_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicSuperBadApple_spriteY);

	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param zoom
	 */
	public GraphicSuperBadApple(float zoom){
		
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
				// Reached on every update while dying with zoom at exactly 1, not just once.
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
				// A deadline of 0 means unset. Clearing it here lets the next visible update pick
				// a new random deadline.
				appleDying = true;
			}
		}
	}

	
	/**
	 * Prepare the next super apple
	 * This method must be overridden in order to use
	 * the Super Bad Apple specific waiting time and not
	 * the default Apple one
	 */
	@Override
	public void prepareNextApple(){
		// Keeps the no-argument call on this class's 30000 ms wait.
		super.prepareNextApple(waitingTimeBeforeNext);
	}
}
