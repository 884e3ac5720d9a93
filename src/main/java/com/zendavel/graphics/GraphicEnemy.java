/*
 * Base for enemies that move through AnimatedGraphic and carry a GraphicIndic. The constructor
 * scales the initial speed by gSpeed. Each update advances the superclass with the current booster
 * multiplier, refreshes the indicator, then evolves booster according to its type.
 * checkCollisionApple hands hits to Collisions with a cooldown, and killed awards combo-scaled
 * points through the shared game state.
 */
package com.zendavel.graphics;

import com.zendavel.Main;
import com.zendavel.utils.Collisions;
import com.zendavel.utils.ColorConverter;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.SoundManager;
import com.zendavel.utils.ToolsMaths;

public class GraphicEnemy extends AnimatedGraphic{

	///// CONST /////
	public static final int score = 30;
	public static final float speedDefault = .7f;
	public int[] colorsRGB;
	public String type;
	
	public long nextAppleCollision = 0; //timeMillis
	/**
	 * Cooldown after a hit, so an enemy still overlapping the apple is not bounced again on every
	 * frame.
	 */
	private final int nextAppleCollisionDelay = 500; //approx nb of milliseconds that must elapse between 2 consecutive collisions with an apple
	
	///////////////////////////////////////////////////////////////
	/////						BOOSTING						/////
	///////////////////////////////
	/////		booster activated		/////
	protected float booster;
	protected int boosterType;
	protected int boosterNinjaTime;
	//boosters types
	public static final int BOOSTER_NONE = 1;
	public static final int BOOSTER_OCEAN = 2;
	public static final int BOOSTER_NINJA = 3;
	
	///// FIELDS /////
	public GraphicIndic _gIndic;
	
	///////////////////////////////////////////////////////////////
	/////							CONST							/////
	///////////////////////////////////////////////////////////////
	
	public GraphicEnemy(int w, int h, int startBorder, int scrW, int scrH, float gSpeed, int indicW, int indicH){
		super(w,h, startBorder, scrW, scrH);
		mSpeed.setXDirection(mSpeed.getXDirection()*gSpeed);
		mSpeed.setYDirection(mSpeed.getYDirection()*gSpeed);
		_gIndic = new GraphicIndic(indicW,indicH);
		boosterType = BOOSTER_NONE;
		booster = 1.0f;
	}
	public GraphicEnemy(int w, int h, int startBorder, int scrW, int scrH, float gSpeed, int indicW, int indicH, int boost){
		super(w,h, startBorder, scrW, scrH);
		mSpeed.setXDirection(mSpeed.getXDirection()*gSpeed);
		mSpeed.setYDirection(mSpeed.getYDirection()*gSpeed);
		_gIndic = new GraphicIndic(indicW,indicH);
		boosterType = boost;
		booster = 1.0f;
		// Only the ninja type gets an initial countdown of 400 updates before its first burst.
		if(boosterType==BOOSTER_NINJA)boosterNinjaTime = 400;
	}
	
	///////////////////////////////////////////////////////////////
	/////							METHODS						/////
	///////////////////////////////////////////////////////////////
	
	@Override
	public  void update(int scrW, int scrH){
		super.update(scrW,scrH,booster);
		
		_gIndic.updateIndic(this,scrW,scrH);
		
		//boost
		switch (boosterType) {
			// Any type other than ocean or ninja, including BOOSTER_NONE, holds booster at 1.
			default:
				booster = 1.0f;
				break;
			case BOOSTER_OCEAN:
				// Decays 2% per update and jumps to 3.0 once below 0.40. Dropping that far takes
				// 100 updates from 3.0, and 46 from the initial 1.0.
				if(booster<0.40f)booster = 3.0f;
				else{
					booster = 0.98f * booster;
				}
				break;
			case BOOSTER_NINJA:
				// At exactly 1.0 the countdown runs, and at zero booster bursts to 7.4 with a
				// sound. It then falls 5% per update and reaches 1.0 or less after 40 updates,
				// when it resets to 1.0 with a new countdown of 200 to 399.
				if(booster==1.0f){
					boosterNinjaTime--;
					if (boosterNinjaTime <= 0){
						boosterNinjaTime = 0;
						booster = 7.4f;
						SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_NINJA);
					}
				}else if(booster>1.0f){
					booster = 0.95f * booster;
					if(booster<=1.0f){
						boosterNinjaTime = (int) (Math.random()*200) + 200;
						booster = 1.0f;
					}
				}
				break;
		}
	}
	
	public void checkCollisionApple(GraphicApple gApple){
		if(gApple.visible
		&& System.currentTimeMillis() > nextAppleCollision
		&& ToolsMaths.checkCollision(gApple,this))
		{
			SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_POC2);
			Collisions.collisionApple(gApple,getCoordinates(),getSpeed());
			nextAppleCollision = System.currentTimeMillis() + nextAppleCollisionDelay;
		}
	}
	
	/**
	 * Scores with the combo before incrementing it: at combo 3 the kill gives 90 and the next kill
	 * uses 4. The colour is stored in the converter before it is read back, so the two calls must
	 * stay in that order.
	 */
	public void killed(GraphicGrubHead graHead){
		
		//my bonus
		
		int score = Main.p.enemyCombo * GraphicEnemy.score;
		ColorConverter.getInstance().storeHex(DataBase.getInstance().getThemeEnemyPointsColor());
		graHead.showBonus(score,ColorConverter.getInstance().getColorInt());
		
		GameStats.getInstance().modifyScore(score, false);
		
		
		GameStats.getInstance().addEnemiesKilled();
		GameStats.getInstance().removeEnemyOnscreen();
		Main.p.enemyCombo++;
		
		if(Main.p.enemyCombo==7) GameStats.getInstance().achievement("971412");
	}
}
