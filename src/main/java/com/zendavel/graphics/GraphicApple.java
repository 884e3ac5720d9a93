/*
 * Abstract base for an apple that appears after a delay at a random spot, then drifts and grows.
 * prepareNextApple(int) schedules the next appearance. On the first updatePhysics tick past that
 * time the apple is placed. On later ticks it moves with decaying speed and wall bounces, and its
 * zoom steps up, or down while appleDying is set. initScreen must run first, since placement and
 * bounces read the stored screen size, and freeze and resume carry the pending delay across a
 * pause.
 */
package com.zendavel.graphics;

import com.zendavel.android.R;
import com.zendavel.utils.Res;
import com.zendavel.utils.ToolsMaths;

public abstract class GraphicApple extends Graphic{
	
	///// CONST /////
	public static final int spriteWidth = Res.getInt(R.integer.GraphicApple_spriteWidth);
	public static final int spriteHeight = Res.getInt(R.integer.GraphicApple_spriteHeight);
	
	public static final int displayTriesMax = 50; //gen an apple displayTries times in a row

	///// FIELDS /////
	private int zoom; //increases when the apple is smaller than the big resource_image
	public int zoomMax;
	public boolean appleDying = false;
	public boolean visible; //visible doesn't mean "current" (since it can be smaller, or still growing a bit)
	protected long timeToHideApple = 0; //0=doesn't display yet
	public long timeToDrawApple;//time to newly draw apple at next update
	private int screenWidth;
	private int screenHeight;
	//freeze :
	public long remainingTimeToDrawApple;
	public int displayTries = 0;//number of forbidden draw tries in a row
		
	public GraphicApple(float scale){
		super(Math.round(spriteWidth*scale),Math.round(spriteHeight*scale));
		
		mSpeed = new Speed();
		zoom = 0;
		// Half the smaller scaled side, from integer division: a 60x50 sprite gives 25.
		zoomMax = Math.round(Math.min(width,height)/2);
	}
	
	public void initScreen(int scrW, int scrH){
		screenWidth = scrW;
		screenHeight = scrH;
	}
	
	public void initNewApple(){
		getCoordinates().setXCenter(ToolsMaths.getRandomX(width,screenWidth));
		getCoordinates().setYCenter(ToolsMaths.getRandomY(height,screenHeight));
		resetSpeed();
		zoom = 0;
	}
	public void resetSpeed(){
		mSpeed.setXDirection(0);
		mSpeed.setYDirection(0);
	}
	public float getCornerX(int bitmapWidth){
		return (getCoordinates().getXCenter() - (bitmapWidth/2) );
	}
	public float getCornerY(int bitmapHeight){
		return (getCoordinates().getYCenter() - (bitmapHeight/2));
	}
	
	/**
	 * Growth adds 1 from an even zoom and 2 from an odd one, so from 0 it runs 1, 3, 5 and stops
	 * at zoomMax. Shrinking mirrors this down to a floor of 1, the value the bad apple waits for.
	 */
	public void updateZoom(){
		if(!appleDying && zoom < zoomMax){
			if(zoom%2==0)zoom++;
			else zoom+=2;
			if(zoom > zoomMax)zoom=zoomMax;
		}else if(appleDying && zoom > 1){
			if(zoom%2==0)zoom--;
			else zoom-=2;
			if(zoom < 1)zoom=1;
		}
	}
	/**
	 * Clamps the stored value into 1..zoomMax before returning it, so a fresh zoom of 0 reads as
	 * 1.
	 */
	public int getZoom(){
		if(zoom<1)zoom=1;
		if(zoom>zoomMax)zoom=zoomMax;
		return zoom;
	}
	
	

	public abstract void prepareNextApple();

	/**
	 * Hides the apple and cancels any hide countdown; it reappears only on an updatePhysics call
	 * later than now plus waitingTime.
	 */
	public void prepareNextApple(int waitingTime){
		appleDying = false;
		visible = false;
		timeToHideApple=0;
		
		timeToDrawApple = System.currentTimeMillis() + waitingTime;
	}

	public void updatePhysics(){
		if(System.currentTimeMillis() > timeToDrawApple){
			if(!visible){
				initNewApple();
				visible = true;
			}else{
				move(screenWidth,screenHeight);
				updateZoom();
			}
		}
	}
	
	public void move(int scrW, int scrH){
		GCoordinates coord = getCoordinates();
		Speed speed = getSpeed();
		
			
		// Speed is applied and then cut by 10% per call, so a push of 10 moves 10, 9, 8.1. A
		// bounce fires only when moving toward a wall: it flips that speed component and pins mX
		// to 0 or scrW - width (mY likewise).
		coord.setXCenter(coord.getXCenter() + speed.getXDirection());
		speed.setXDirection(speed.getXDirection()*0.9f);
		coord.setYCenter(coord.getYCenter() + speed.getYDirection());
		speed.setYDirection(speed.getYDirection()*0.9f);
		
		//bounces on walls
		if(speed.getXDirection()<0 && coord.mX<0){
			speed.setXDirection(-speed.getXDirection());
			coord.mX = 0;
		}else if(speed.getXDirection()>0 && coord.mX+width>scrW){
			speed.setXDirection(-speed.getXDirection());
			coord.mX = scrW - width;
		}
		
		if(speed.getYDirection()<0 && coord.mY<0){
			speed.setYDirection(-speed.getYDirection());
			coord.mY = 0;
		}else if(speed.getYDirection()>0 && coord.mY+height>scrH){
			speed.setYDirection(-speed.getYDirection());
			coord.mY = scrH - height;
		}
	}
	
	///// FREEZE /////
	public void freeze(){
		// Keeps the delay still pending so resume can rebuild the deadline: 3000 ms left at freeze
		// becomes now + 3000 at resume, however long the pause.
		remainingTimeToDrawApple = timeToDrawApple - System.currentTimeMillis();
	}
	public void resume(){
		timeToDrawApple = System.currentTimeMillis() + remainingTimeToDrawApple;
	}
}
