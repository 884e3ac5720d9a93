/*
 * Tail segment that follows the element ahead of it. move pulls the segment halfway toward a point
 * distanceBetweenElements short of the leader, measuring distance as |dx| + |dy|. It stays put
 * while the leader is within that distance. calculateInterpolation works out the same target
 * without moving and stores it as a top-left position in interpolationX and interpolationY.
 */
package com.zendavel.graphics;

import android.graphics.Bitmap;

import com.zendavel.android.R;
import com.zendavel.utils.Res;

public class GraphicGrubTail extends Graphic{

	///// CONST /////
	public static final int tailInitSize = 3;
	private static final int spriteX = Res.getInt(R.integer.GraphicGrubTail_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicGrubTail_spriteY);
	private static final int spriteX4 = Res.getInt(R.integer.GraphicGrubTail_spriteX4);
	private static final int spriteY4 = Res.getInt(R.integer.GraphicGrubTail_spriteY4);
	private static final int spriteWidth = Res.getInt(R.integer.GraphicGrubTail_spriteWidth);
	private static final int spriteHeight = Res.getInt(R.integer.GraphicGrubTail_spriteHeight);
	public static int[] colorsRGB = {255,109,0};
	
	///// FIELDS /////
	public float interpolationX = 0;
	public float interpolationY = 0;
	private boolean previousCalculationMoved = false;
	
	public GraphicGrubTail(float scale){
		super(Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}
	
	public static Bitmap getBitmap(android.graphics.Bitmap res, float scale){
		return Bitmap.createBitmap(res,Math.round(spriteX*scale),Math.round(spriteY*scale),Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}
	public static Bitmap getBitmap4(android.graphics.Bitmap res, float scale){
		// Only the sheet origin differs from getBitmap; the crop size is the same.
		return Bitmap.createBitmap(res,Math.round(spriteX4*scale),Math.round(spriteY4*scale),Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}	
	
	public void move(float[] lastDoodleTail, int distanceBetweenElements){
		final float doodlePosX = getCoordinates().getXCenter();
		final float doodlePosY = getCoordinates().getYCenter();
		// Example with the leader 30 px to the right and a spacing of 10: the target is 20 px
		// away, so the segment moves 10 and the gap becomes 20. On the next call it moves 5, and
		// the gap approaches 10 over successive calls.
		float dx = (lastDoodleTail[0] - doodlePosX);
		float dy = (lastDoodleTail[1] - doodlePosY);
		final float norm = (Math.abs(dx) + Math.abs(dy));
		if (norm > distanceBetweenElements){
			final double multip = (1.0/norm)*dx*distanceBetweenElements;
			final double multip2 = (1.0/norm)*dy*distanceBetweenElements;
			dx -= multip;
			dy -= multip2;
			getCoordinates().setXCenter((float) (doodlePosX + (dx*0.5)));
			getCoordinates().setYCenter((float) (doodlePosY + (dy*0.5)));
			previousCalculationMoved = true;
		}else   
			previousCalculationMoved = false;
	}
	
	public void calculateInterpolation(float[] previousDoodleTail, float distanceBetweenElements, float elapsedRatio){
		final float doodlePosX = getCoordinates().getXCenter();
		final float doodlePosY = getCoordinates().getYCenter();
		float dx = (previousDoodleTail[0] - doodlePosX);
		float dy = (previousDoodleTail[1] - doodlePosY);
		final float norm = (Math.abs(dx) + Math.abs(dy));
		if (norm > distanceBetweenElements){
			final double multip = (1.0/norm)*dx*distanceBetweenElements;
			final double multip2 = (1.0/norm)*dy*distanceBetweenElements;
			dx -= multip;
			dy -= multip2;
			// Subtracting half the size turns the centre into the top-left corner that the else
			// branch reads directly from mX and mY.
			interpolationX = (float) (doodlePosX + (dx*0.5) ) - (width/2);
			interpolationY = (float) (doodlePosY + (dy*0.5) ) - (height/2);
		}else {
			interpolationX = getCoordinates().mX;
			interpolationY = getCoordinates().mY;
		}
	}
}
