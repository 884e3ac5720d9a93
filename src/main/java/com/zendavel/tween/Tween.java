package com.zendavel.tween;

/**
 * Interpolates a float from `from` to `to` over durationMS, starting at startMs in wall-clock
 * milliseconds. It only advances when step() is polled.
 */
public class Tween {
	
	private long			startMs					= 0;
	private long			durationMS				= 0;
	private float			from	 				= 0f;
	private float			to	 					= 0f;
	private float 			current 				= 0f;
	
	private int				type					= TYPE_LINEAR;
	private TweenListener	listener				= null;
	private boolean			isActive				= false;
	private String			name					= null;
	private float			progress				= 0f;
	private long			currentTime				= 0;
	
	public static final int	TYPE_LINEAR 			= 1;
	public static final int	TYPE_EASEIN 			= 2;
	public static final int	TYPE_EASEOUT 			= 3;
	public static final int	TYPE_ELASTIC 			= 4;
	
	public Tween(float pFrom, float pTo, long pStart, long pDuration, int pType, TweenListener pListener, String pTweenName){
		
		from 		= pFrom;
		current 	= pFrom;
		to 			= pTo;
		startMs 	= pStart;
		durationMS 	= pDuration;
		type 		= pType;
		listener 	= pListener;
		name		= pTweenName;
		// If the start and target are equal, the tween stays inactive, so step() keeps returning
		// pFrom and the listener is never called.
		if(to != current)
			isActive	=	true;
	}	
	
	/**
	 * Restart the Tween from its current value towards a new target, keeping its type
	 * 
	 * @param pNewTo the new target value
	 * @param startDelay delay in ms before the motion starts
	 * @param pNewDuration the new duration in ms
	 * @param pTweenName
	 */
	public void modifyTween(float pNewTo, long startDelay, long pNewDuration, String pTweenName) {
		// A target equal to the current value makes the whole call a no-op, so the old name,
		// duration and type are kept.
		if(pNewTo != current){
			// Starting from the current value rather than the old `from` avoids a jump when
			// redirecting a tween that is still running.
			from		= current;
			to			= pNewTo;
			startMs		= System.currentTimeMillis() + startDelay;
			durationMS	= pNewDuration;
			isActive 	= true;
			name		= pTweenName;
		}			
	}	
	
	/**
	 * Restart the Tween from its current value towards a new target, with a new tween type
	 * 
	 * @param pNewTo the new target value
	 * @param startDelay delay in ms before the motion starts
	 * @param pNewDuration the new duration in ms
	 * @param pNewType the new Type of the Tween 
	 * @param pTweenName
	 */
	public void modifyTween(float pNewTo, long startDelay, long pNewDuration, int pNewType, String pTweenName) {
		if(pNewTo != current){
			from		= current;
			to			= pNewTo;
			startMs		= System.currentTimeMillis() + startDelay;
			durationMS	= pNewDuration;
			type 		= pNewType;
			isActive 	= true;
			name		= pTweenName;
		}		
	}	
	
	
	/**
	 * Calculate the new in between value
	 * 
	 * @return the current value of the Tween
	 */
	public float step(){
		if (isActive){
			currentTime	= System.currentTimeMillis();
			// Both bounds are strict, so the value holds at `from` until after startMs. A zero
			// duration never enters this branch, which avoids dividing by zero.
			if(currentTime > startMs &&  currentTime < startMs+durationMS){ // to change the values
				// For example, 250 ms into a 1000 ms tween gives 0.25.
				progress	= (float) (currentTime-startMs)/durationMS;
				switch(type){
				case TYPE_EASEIN:
					// The square root raises early progress: 0.25 becomes 0.5.
					progress 	= (float) Math.pow(progress,0.5);
					break;
				case TYPE_EASEOUT:
					// Squaring lowers early progress: 0.25 becomes 0.0625.
					progress 	= (float) Math.pow(progress,2);
					break;
				case TYPE_ELASTIC: {
					// value along an elastic curve from the progress
					float newT;
					if (progress != 0 && progress != 1) {
						float p = 0.8f;
						float s = p * 0.25f;
						// Maps 0..1 onto -1..1. The result can leave 0..1, so `current` may
						// overshoot `to` before settling.
						progress *= 2;
						progress -= 1;
						if (progress < 0)
							newT = -0.5f * (float) Math.pow(2, 10 * progress) * (float) Math.sin((progress - s) * Math.PI * 2 / p);
						else
							newT = (float) Math.pow(2, -10 * progress) * (float) Math.sin((progress - s) * Math.PI * 2 / p) * 0.5f + 1;
					} else {
						newT = progress;
					}
					progress	= newT;
					break;
				}
				// Unknown types fall through as linear.
				default:
					break;
				}
				current 	= from+ (to-from)*progress;
			}
			
			else if(currentTime >= startMs+durationMS){ // to stop the motion
				current 	= to;
				isActive	=	false;
				listener.onTweenEnd(name);
			}
		}
		return current;
	}	
	
	
	public void onPause() {
		// Only stops updates; startMs is not touched until onResume.
		isActive	= false;
	}	

	public void onResume(long pauseTime) {
		// A tween that had reached its target stays finished, so onTweenEnd is not called again.
		isActive	= current != to;
		// pauseTime is the length of the pause. Shifting the start by it makes progress resume
		// where it stopped.
		startMs		= startMs + pauseTime;
	}	
	
	public String getName(){
		return name;
	}

}
