package com.zendavel.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.zendavel.android.R;
import com.zendavel.tween.Tween;
import com.zendavel.tween.TweenListener;
import com.zendavel.utils.Res;
import com.zendavel.utils.SoundManager;

/**
 * Full-screen wave that drops from above in three chained tweens, then rests for a random
 * interval. loadRessources must run before onGameStart, Draw or the pause calls, since bitmap and
 * tween start null.
 */
public class GraphicWave extends Graphic implements TweenListener {

	/* INT PRIVATES */
	private static final int STATUS_INACTIVE = 1;
	private static final int STATUS_ACTIVE = 2;
	private static final int STATUS_PAUSE = 3;
	
	/* PRIVATES INTEGERS */
	private static final int spriteX = Res.getInt(R.integer.GraphicWave_spriteX);
	private static final int spriteY = Res.getInt(R.integer.GraphicWave_spriteY);
	private static final int spriteWidth = Res.getInt(R.integer.GraphicWave_spriteWidth);
	private static final int spriteHeight = Res.getInt(R.integer.GraphicWave_spriteHeight);
	
	/* INTEGERS */
	private int posX = 0;
	private int posY = 0;
	
	/* BITMAPS */
	public Bitmap bitmap = null;
	
	/* OBJECTS */
	public Tween tween = null;
	
	/* PRIVATES INTEGERS */
	private int status = 0;
	
	/* PRIVATES LONGS */
	private long previousWave = 0;
	private long timeToNextWave = 0;
	private long pauseStartDate = -1;
	
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param zoom
	 */
	public GraphicWave(float zoom){
		super(Math.round(spriteWidth * zoom), Math.round(spriteHeight * zoom));
		
		// Init the starting speeds
		mSpeed = new Graphic.Speed();
		
		status = STATUS_INACTIVE;
	}
	
	
	/**
	 * 
	 * Callback called when a tween actually ends
	 * 
	 */
	@Override
	public void onTweenEnd(String tag) {
		
		// If it's the step 1
		if (tag.equals("step1")){
			// Tags must match those passed to modifyTween. "backToHome" and "NONE" match nothing
			// here, so they never start the chain.
			moveStep2();
		
		// If it's the step 2
		}else if (tag.equals("step2")){
			moveStep3();
			
		// If we reach step3
		}else if (tag.equals("step3")){
			// The rest interval counts from the moment the wave is back above the screen.
			previousWave = System.currentTimeMillis();
			timeToNextWave = getTimeToNextWave();
		}
	}
	
	
	/**
	 * 
	 * Put the wave to generate at the right position
	 * Init the speed
	 * 		
	 */
	public void moveStep1(){

		// Move the wave above the screen
		tween.modifyTween(-bitmap.getHeight()*0.87f, 0, 1000, Tween.TYPE_LINEAR, "step1");	
	}
	
	
	/**
	 * 
	 * Put the wave to generate at the right position
	 * Init the speed
	 * 
	 */
	public void moveStep2(){
		
		// Move the wave above the screen
		tween.modifyTween(-bitmap.getHeight()*0.25f, 0, 3000, Tween.TYPE_ELASTIC, "step2");	
		// The sound starts with the main surge, not with the first drop.
		SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_WAVE);
	}
	
	
	/**
	 * 
	 * Make wave come back to home above the screen
	 * The wave has to wait a certain moment before
	 * coming back home
	 * 
	 */
	public void moveStep3(){
		
		// Move the wave above the screen
		tween.modifyTween(-bitmap.getHeight(), (long)(Math.random() * 1000.0 + 1000.0), 2000, Tween.TYPE_LINEAR, "step3");
	}
	
	/**
	 * 
	 * Get the current y position of the wave
	 * 
	 * @return
	 */
	public float getPositionY() {
		// If the wave is ready to be displayed
		if ((status == STATUS_ACTIVE) && (System.currentTimeMillis() > (previousWave+timeToNextWave))){
			// Reset time to next wave
			timeToNextWave = 999999L;
			// A huge wait keeps this check false on later frames until step3 ends. Otherwise
			// moveStep1 would restart every frame.
			moveStep1();
		}
		
		// Called from Draw, so the wave schedule only advances while the wave is being drawn.
		return tween.step();
	}
	
	
	/**
	 * 
	 * React when game starts
	 * 
	 */
	public void onGameStart(){
		// Set the status
		status = STATUS_ACTIVE;
		
		// Prevent seeing and moving the wave before it's time
		posY = -bitmap.getHeight();
		// A 1 ms tween parks the wave fully above the screen. Its tag is ignored by onTweenEnd, so
		// no movement follows.
		tween.modifyTween(-bitmap.getHeight(), 0, 1, Tween.TYPE_LINEAR, "backToHome");	
		previousWave = System.currentTimeMillis();
		timeToNextWave = getTimeToNextWave();
	}
	
	
	/**
	 * 
	 * React when game pause
	 * 
	 */
	public void onGamePause(){
		status = STATUS_PAUSE;
		pauseStartDate = System.currentTimeMillis();
		tween.onPause();
	}


	/**
	 * 
	 * React when game resume
	 * 
	 */
	public void onGameResume(){

		status = STATUS_ACTIVE;
		// Pushing previousWave forward by the paused time keeps a pause from counting toward the
		// wait.
		long pauseTime = System.currentTimeMillis() - pauseStartDate;
		previousWave += pauseTime;
		tween.onResume(pauseTime);
	}
	
	
	/**
	 * 
	 * React when game stops
	 * 
	 */
	public void onGameStop(){
		status = STATUS_INACTIVE;
		tween.onPause();
	}
	
	
	/**
	 * 
	 * Get how much time before next Wave
	 * 
	 * @return
	 */
	private long getTimeToNextWave(){
		// Gives 8000 to 21999 ms, since Math.random is below 1.
		return (long)(8000L + (Math.random() * 14000.0));
	}
	
	
	/**
	 * 
	 * Draw the wave on given surface
	 * 
	 * @param canvas
	 */
	public void Draw(Canvas canvas)
	{		
		// x is always 0, because the bitmap was stretched to screen width.
		canvas.drawBitmap(bitmap, 0, getPositionY(), null);
	}
	
	
	/**
	 * 
	 * Load the needed ressources for the wave
	 * 
	 * @param spriteSheet
	 * @param zoom
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void loadRessources(Bitmap spriteSheet, float zoom, int screenWidth, int screenHeight){
		
		// Load a bitmap for the Wave
		bitmap = Bitmap.createBitmap(spriteSheet, Math.round(spriteX * zoom), Math.round(spriteY * zoom), Math.round(spriteWidth * zoom), Math.round(spriteHeight * zoom));
		
		// Resize it to fit the screen
		bitmap = resizeBitmap(screenWidth, screenHeight);

		// The initial position of the wave
		posY = bitmap.getHeight() * -1;
		
		// Construct the pattern movement tween
		tween = new Tween(-bitmap.getHeight(), -bitmap.getHeight(), System.currentTimeMillis(), 1000, Tween.TYPE_LINEAR, this, "NONE");
	}
	
	
	/**
	 * 
	 * Small adjustment of the wave size to fit the screen
	 * 
	 * @return
	 */
	private Bitmap resizeBitmap(int screenWidth, int screenHeight)
	{
		// Get width & height of the wave
		int wave_width = bitmap.getWidth();
		int wave_height = bitmap.getHeight();
		
		// Calculate image scaling
		float scaleWidth = ((float) screenWidth / wave_width);
		// Scales each axis separately, stretching to exactly the screen size. A 400x300 sprite on
		// an 800x480 screen scales by 2.0 and 1.6.
		float scaleHeight = ((float) screenHeight/ wave_height);
	
		// Create image matrix
		Matrix wave_matrix = new Matrix();
		wave_matrix.postScale(scaleWidth, scaleHeight);
		
		// Resize the wave and create a new bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, wave_width, wave_height, wave_matrix, true);
	
		return resizedBitmap;
	}
	
	
	/**
	 * 
	 * Get the height of the wave
	 * 
	 * @return
	 */
	public int getHeight(){
		return bitmap.getHeight();
	}
}
