/*
 * Head of the grub. move shifts its centre by the given acceleration and clamps it with a 20 px
 * overhang. rotate turns the head through a RotateAnim as it travels. showBonus and
 * getshowingBonus draw a score label that fades and grows over showBonusTime. initialise must come
 * before rotate, getCurrentHeading or freeze, because it creates the rotation animation and seeds
 * the reference point.
 */
package com.zendavel.graphics;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.FloatMath;

import com.zendavel.android.R;
import com.zendavel.utils.Positionning;
import com.zendavel.utils.Res;

public class GraphicGrubHead extends Graphic{

	public static final int showBonusTime = 1000; //in millis
	
	///// CONST /////
	private static final int spriteX = Res.getInt(R.integer.GraphicGrubHead_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicGrubHead_spriteY);
	private static final int spriteX4 = Res.getInt(R.integer.GraphicGrubHead_spriteX4);
	private static final int spriteY4 = Res.getInt(R.integer.GraphicGrubHead_spriteY4);
	private static final int spriteWidth = Res.getInt(R.integer.GraphicGrubHead_spriteWidth);
	private static final int spriteHeight = Res.getInt(R.integer.GraphicGrubHead_spriteHeight);
	private static final int spriteWidth4 = Res.getInt(R.integer.GraphicGrubHead_spriteWidth4);
	private static final int spriteHeight4 = Res.getInt(R.integer.GraphicGrubHead_spriteHeight4);
	
	///// FIELDS /////
	public static int[] colorsRGB = {255,109,0};
	
	/**
	 * Reference point for rotate; it moves to the current centre only once the head has gone more
	 * than half its width from it.
	 */
	protected float mLastX;
	protected float mLastY;
	protected float lastRotationHead = 0;
	private RotateAnim rotationAnim;
	public float bonusTextSizeBegin;
	public float bonusTextSizeEnd;
	public float currentBonusX;
	public float currentBonusY;
	public int currentBonusScore;
	/**
	 * Deadline for the bonus label; getshowingBonus derives alpha and size from the time left
	 * until it.
	 */
	public long timeToStopShowingBonus = 0;
	public final Paint mPaintBonus = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public GraphicGrubHead(float scale){
		super(Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}
	
	public static final Bitmap getBitmap(android.graphics.Bitmap res, float scale){
		return Bitmap.createBitmap(res,Math.round(spriteX*scale),Math.round(spriteY*scale),Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
	}
	
	public static final Bitmap getBitmap4(android.graphics.Bitmap res, float scale){
		return Bitmap.createBitmap(res,Math.round(spriteX4*scale),Math.round(spriteY4*scale),Math.round(spriteWidth4*scale),Math.round(spriteHeight4*scale));
	}
	
	
	/**
	 * x and y set the centre and also seed the reference point used by rotate().
	 */
	public void initialise(int x, int y, Positionning p){
		super.getCoordinates().setXCenter(x);
		super.getCoordinates().setYCenter(y);
		mLastX = x;
		mLastY = y;
		rotationAnim = new RotateAnim();
		bonusTextSizeBegin = p.dim(50.f);
		bonusTextSizeEnd = p.dim(60.f);
	}
	
	public void rotate(){
		GCoordinates coordHead = getCoordinates();
		final float headX = coordHead.getXCenter();
		final float headY = coordHead.getYCenter();
		// Vector from the head back to the reference point: moving right by 30 gives dx = -30, dy
		// = 0, and atan2 then yields 180 degrees.
		float dx = (mLastX - headX);
		float dy = (mLastY - headY);
		float dist = FloatMath.sqrt((dx * dx) + (dy * dy));
		// Small movements accumulate: with a width of 40, nothing changes until the head is more
		// than 20 px from the reference point.
		float distanceBetweenElements = this.width/2;
		if (dist > distanceBetweenElements) {
			
			//calculate head new angle
			float newAngleHead = (float) (Math.atan2(dy, dx) * 180.0 / Math.PI);
			if(newAngleHead<0) newAngleHead = 360+newAngleHead;//on ajoute (puisque la nouvelleAngle est negative)
			float lastRotationHeadCopy = lastRotationHead;
			if(lastRotationHeadCopy<0) lastRotationHeadCopy = 360+lastRotationHeadCopy;
			// Both angles are brought into 0..360 before taking the difference, and the stored
			// heading is truncated to a whole degree.
			float lastRotationAngle = Math.abs(lastRotationHeadCopy-newAngleHead);
			
			if(lastRotationAngle>14){ //if new angle different enough from previous, set the head angle
				lastRotationHead = (int) newAngleHead;
				// A gap over 180 is turned the short way: headings 350 and 10 give 340, then 20, for
				// a turn of 0.05 s at 0.0025 per degree.
				if(lastRotationAngle>180)lastRotationAngle = 360-lastRotationAngle;//turn right
				float rotateDuration = 0.0025f*lastRotationAngle;
				
				getCurrentHeading();
					
				rotationAnim.startRotation(rotateDuration,
											Math.round(newAngleHead));
			}
			
			mLastX = headX;
			mLastY = headY;
		}
	}
	
	
	public void move(float accelX, float accelY, int scrW, int scrH){
		GCoordinates coordHead = getCoordinates();
		
		// mX is then clamped to -20..scrW - width + 20, so the head may overhang each edge by 20
		// px; mY is clamped the same way with scrH.
		coordHead.setXCenter(coordHead.getXCenter() + accelX);
		coordHead.setYCenter(coordHead.getYCenter() + accelY);
		
		if(coordHead.mX<-20)coordHead.mX=-20;
		else if(coordHead.mX + width -20 > scrW)coordHead.mX=scrW-width+20;
		
		if(coordHead.mY<-20)coordHead.mY=-20;
		else if(coordHead.mY + height - 20 > scrH)coordHead.mY=scrH-height+20;
	}
	
	public int getCurrentHeading(){
		return rotationAnim.getAngle();
	}
	
	///////////////////////////////////////////////////////////////
	/////							FREEZE						/////
	///////////////////////////////////////////////////////////////
	
	public void freeze(){
		rotationAnim.freeze();
	}

	///////////////////////////////////////////////////////////////
	/////							BONUS						/////
	///////////////////////////////////////////////////////////////
	
	public void showBonus(int score, int color){
		// The label is anchored at the head centre at this moment, so it stays where the kill
		// happened while the head moves on.
		currentBonusScore = score;
		currentBonusX = getCoordinates().getXCenter();
		currentBonusY = getCoordinates().getYCenter();
		timeToStopShowingBonus = System.currentTimeMillis() + showBonusTime;
		mPaintBonus.setColor(color);
	}

	public String getshowingBonus(){
		// Alpha scales the time left onto 0..255: with 500 ms left it is 127, and with sizes 50
		// and 60 the text is then 55.
		int alpha = ((int)(timeToStopShowingBonus - System.currentTimeMillis()))*255/showBonusTime;
		mPaintBonus.setAlpha(alpha);
		
		// The size grows as time runs out: with begin 50 and end 60, it goes from 50 up to 60.
		int textSize = - (Math.round((timeToStopShowingBonus - System.currentTimeMillis())*(bonusTextSizeEnd - bonusTextSizeBegin)/showBonusTime));
		mPaintBonus.setTextSize(bonusTextSizeEnd + textSize);
		// Formats as "+ 90" or "- 250", using the magnitude for negatives; the alpha and size of
		// mPaintBonus come from this same call.
		return (currentBonusScore>=0) ? "+ "+String.valueOf(currentBonusScore) : "- "+String.valueOf(Math.abs(currentBonusScore));
	}
}
