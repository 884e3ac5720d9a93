package com.zendavel.graphics;

import android.util.Log;

import com.zendavel.Main;
import com.zendavel.utils.ToolsMaths;

/**
 * Time-based rotation in degrees 0..359 that always turns the short way around.
 */
public class RotateAnim {

	/* INTEGERS */
	private int beginAngle;
	private int endAngle;
	private int currentAngle;
	private int distanceAngle;
	
	
	/* FLOATS */
	private float duration;
	
	
	/* LONGS */
	private long beginTime;
	
	
	/* BOOLEANS */
	private boolean enableLogs = false;
	
	
	/**
	 * Init the rotation
	 * 
	 * @param angle
	 */
	public void init(int angle){
		// No animation in progress yet
		duration = 0;
		
		// The rotation will only be processed when 'startRotation'
		// is called.
		// So we set init the everything has the same angle
		beginAngle = angle;
		endAngle = angle;
		currentAngle = angle;
	}
	
	
	/**
	 * 
	 * Start a rotation
	 * 
	 * @param pDuration
	 * @param pEndAngle
	 */
	public void startRotation(float pDuration, int pEndAngle){
		
		// Prepare angles
		beginAngle = currentAngle;
		// Starts from the last computed angle, so an interrupted rotation carries on from where it
		// was drawn.
		endAngle = pEndAngle;
		
		// Get distance angle
		distanceAngle = Math.abs(beginAngle - endAngle);
		
		// A negative duration means derive it from speed. With getCacheStep 10, 180 degrees take
		// 180/10/24*1000 = 750 ms, so 90 degrees take 375.
		if (pDuration < 0){
			// Calculate time to run 180 degrees
			float time180 = (180f/Main.p.getCacheStep())/24f*1000;
			
			// Then set duration
			if (distanceAngle < 180){
				duration = ((float)distanceAngle/180)*time180;
			}else{
				// Past 180 the complement is used: 10 to 350 is a 20 degree turn.
				duration = ((float)(360-distanceAngle)/180)*time180;
			}
			
		}else{
			// A given duration is in seconds and stored in milliseconds.
			duration = pDuration*1000;
		}

		// Set the last rotation date
		beginTime = System.currentTimeMillis();
	}
	
	
	/**
	 * Returns the computed current angle
	 * 
	 * @return
	 */
	public int getAngle(){
		
		int resultAngle;
		
		// If there is no animation in progress, then the 
		// endAngle has already been returned
		if (beginAngle == endAngle || duration == 0){
			
			if (enableLogs){
				Log.i("RotateAnim.getAngle()", "beginAngle == endAngle || duration == 0");
			}
			resultAngle = endAngle;
			
		// Else we compute a new value for 'currentAngle'
		}else{
			
			// Prepare a new time value
			long durationDiff = (System.currentTimeMillis() - beginTime);
			
			if (durationDiff >= duration){
				
				if (enableLogs){
					Log.i("RotateAnim.getAngle()", "durationDiff > duration");
				}
				currentAngle = endAngle;
				resultAngle = endAngle;
				
			}else{
				
				// Prepare a new angle value
				
				// Get relative percentage
				float proportion = ((float)durationDiff/duration);
				
				// Calculate new angle
				int angle;
				// These two cases cross 0. Going from 10 to 350 moves 10 - 20*proportion, and
				// checkAngle wraps the result back into 0..359.
				if (beginAngle < 180 && endAngle > 180 && distanceAngle >= 180){
					angle = checkAngle(beginAngle - ((360 - distanceAngle)*proportion));
				}else if (beginAngle > 180 && endAngle < 180 && distanceAngle >= 180){
					angle = checkAngle(beginAngle + ((360 - distanceAngle)*proportion));
				}else if (endAngle > beginAngle){
					angle = checkAngle(beginAngle + (distanceAngle*proportion));
				}else{
					angle = checkAngle(beginAngle - (distanceAngle*proportion));
				}
				
				if (enableLogs){
					Log.i("RotateAnim.getAngle()", "angle="+angle+" beginAngle="+beginAngle+" endAngle="+endAngle+" duration="+duration+" proportion="+proportion+" distanceAngle="+distanceAngle);
				}
				
				// We save current angle and return it
				currentAngle = angle;
				resultAngle = currentAngle;
				
			}
		}
		
		return resultAngle;
	}
	
	/**
	 * 
	 * Checks if the angle is in 0..359 range
	 * 
	 * @param pAngle
	 * @return
	 */
	private int checkAngle(float pAngle){
		return Math.round(ToolsMaths.checkAngle(pAngle));
	}
	
	
	/**
	 * 
	 * This function is in charge of freezing the current angle in
	 * the rotation. This means that when the 'getAngle()' function
	 * is called, then the value is always the same  until 
	 * 'startRotation()' is called.
	 * 
	 */
	public void freeze(){
		// Update 'endAngle' to avoid confusion in future
		endAngle = getAngle();
		// With duration 0, getAngle returns endAngle on every call until startRotation runs again.
		duration = 0;
	}
}
