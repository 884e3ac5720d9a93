/*
 * Tracks one game run's statistics (score, longest length, apples and bonus apples eaten, traps,
 * enemies on screen and killed, play time) in a lazily created shared instance, and calls
 * achievement with an id when a count reaches a fixed value. Milestones for apples and kills add
 * this run's counts to the totals stored through DataBase. resetStats opens a run by zeroing the
 * counters, restarting the clock and clearing a preference flag. saveScoreInDB then inserts the
 * run at most once until the next reset.
 */
package com.zendavel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendavel.GrubApplication;
import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;
import com.tapjoy.TapjoyConnect;

public class GameStats {
	
	public static final String OF_ACHIEVEMENT_SOLDIER = "966652";
	public static final String OF_ACHIEVEMENT_CAPTAIN = "966662";
	public static final String OF_ACHIEVEMENT_COLONEL = "971382";
	public static final String OF_ACHIEVEMENT_GIANT = "971402";
	
	public static final String OF_ACHIEVEMENT_SECRET_1 = "971392";
	public static final String OF_ACHIEVEMENT_SECRET_2 = "971412";
	public static final String OF_ACHIEVEMENT_SECRET_3 = "971472";
	public static final String OF_ACHIEVEMENT_SECRET_4 = "971492";
	
	public static final String OF_ACHIEVEMENT_YUM_YUM = "971432";
	public static final String OF_ACHIEVEMENT_DELIRIUM = "971422";
	public static final String OF_ACHIEVEMENT_ENOUGH_FOR_A_PIE = "971442";
	public static final String OF_ACHIEVEMENT_ENOUGH_FOR_20_PIES = "971452";
	public static final String OF_ACHIEVEMENT_STAYING_ALIVE = "971462";
	
	public static final String OF_ACHIEVEMENT_WARRIOR = "971482";
	public static final String OF_ACHIEVEMENT_FACEBOOK = "971512";
	public static final String OF_ACHIEVEMENT_TWITTER = "971502";
	
	
	public final void achievement(String achievementId) {
	}

	public static final String SCORE_SAVED_IN_DB = "Score_saved_in_db";
	public static final String PLAYER_NAME = "Player_name";
	public static final String PLAYER_NAME_DEFAULT = "Player";
	
	/**
	 * One leaderboard id per theme gallery id, which getCurrentLeaderBoardId uses as the index;
	 * the 14 entries cover gallery ids 0 to 13, and any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] leaderBoardsIds = {
		
		"739867", "896287",
		"739977", "739887", "739967", "739947",
		"739957", "739897", "739917", "739927", 
		"739937", "739907", "1006947", "1006957"
		
	};
	
	public static final int BEINTOO_REWARD_TRESHOLD = 50000;
	
	public static final String TJ_PPA_SCORE_5_000_POINTS_ON_DOODLE_GRUB = "YOUR_TAPJOY_ACTION_ID";
	
	public static String getCurrentLeaderBoardId() {
		return leaderBoardsIds[PreferencesManager.getInstance().getCurrentThemeGalleryId()];
	}
	
	private static GameStats instance = null;
	
	public static GameStats getInstance() {
		if (instance == null) {
			instance = new GameStats();
		}
		
		return instance;
	}
	
	private int score;
	private int maxLength;
	private int appleEaten;
	private int superAppleEaten;
	private int traps;
	
	private int nbEnemies;
	/**
	 * Set once the 15-enemies achievement has been called, so it happens at most once per run even
	 * when the on-screen count drops and climbs back to 15.
	 */
	private boolean nbEnemiesAchivement;
	
	private int enemiesKilled;
	
	private long playTimeBegin;
	private long playTimeBuffer;
	private long playTimeEnd;
	
	private boolean isTapJoy5kActionSent;
	
	public GameStats() {
		
		resetStats();
		
	}
	
	public void resetStats() {
		score = 0;
		maxLength = 0;
		appleEaten = 0;
		superAppleEaten = 0;
		traps = 0;
		
		nbEnemies = 0;
		nbEnemiesAchivement = false;
		
		enemiesKilled = 0;
		
		playTimeResume();
		playTimeBuffer = 0;
		
		Context context =  GrubApplication.CONTEXT;
  		   
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );

  		   SharedPreferences.Editor editor = preferences.edit();
  		   
  		   // Clearing this flag is what lets saveScoreInDB insert the next run's score.
  		   editor.putBoolean(SCORE_SAVED_IN_DB, false);
  		   
  		   editor.commit();
  		   
  		   isTapJoy5kActionSent = false;
		
	}

	
	
	public int getScore() {
		return score;
	}
	
	/**
	 * Super apples count toward the bonus-apple total whatever the sign of the change; only a
	 * negative change from a regular item counts as a trap, and only a non-negative regular change
	 * can trigger the 5000-point action.
	 */
	public void modifyScore(int pointsModification, boolean superApple) {
		score += pointsModification;
		
		if( superApple ) {
			superAppleEaten += 1;
			
			if( superAppleEaten == 5) achievement(OF_ACHIEVEMENT_YUM_YUM);
		} else if( pointsModification < 0 ) {
		
			traps += 1;
			
			if( traps == 10) {
				achievement(OF_ACHIEVEMENT_DELIRIUM);
			}
			
			// Exact equality: this fires only when a trap leaves the score at precisely -1000, not
			// when the score passes below it.
			if( score == -1000) {
				achievement(OF_ACHIEVEMENT_SECRET_4);
			}
			
		} else {
			
			
			if( score >= 5000 && !isTapJoy5kActionSent ) {
				// The action is reported once per run; when the tapjoy boolean resource is false
				// the flag stays unset, so the check repeats on later gains.
				if( GrubApplication.CONTEXT.getResources().getBoolean(R.bool.tapjoy)) {
					TapjoyConnect.getTapjoyConnectInstance().actionComplete(TJ_PPA_SCORE_5_000_POINTS_ON_DOODLE_GRUB);
					isTapJoy5kActionSent = true;
				}
			}
		}
	}
	
	
	public void adjustMaxLength(int newLength) {
		if (newLength > maxLength) {
			maxLength = newLength;
		}
	}
	
	public int getMaxLength() {
		return maxLength;
	}
	
	
	public void addAppleEaten(int grubSizeBeforeHit) {
		appleEaten++;
		
		// The switch matches exact values, so each milestone fires only on the apple that brings
		// stored total plus this run's count to exactly 50 or 1000; e.g. 45 stored and 5 this run
		// gives 50.
		int totalAppleEaten = DataBase.getInstance().getApplesEaten() + appleEaten;
		
		switch( totalAppleEaten ) {
		case 50: achievement(OF_ACHIEVEMENT_ENOUGH_FOR_A_PIE); break;
		case 1000: achievement(OF_ACHIEVEMENT_ENOUGH_FOR_20_PIES); break;
		default:
			break;
		}
		
		// Fires when this apple brings the grub to length 50, i.e. when grubSizeBeforeHit is 49.
		if((grubSizeBeforeHit+1) == 50)
			achievement(OF_ACHIEVEMENT_GIANT);
	}
	
	public int getAppleEaten() {
		return appleEaten;
	}
	
	
	
	public void addEnemyOnscreen() {
		nbEnemies++;
		
		if( !nbEnemiesAchivement && nbEnemies == 15 ) {
			achievement(OF_ACHIEVEMENT_STAYING_ALIVE);
			
			nbEnemiesAchivement = true;
		}
	}
	
	public void removeEnemyOnscreen() {
		nbEnemies--;
	}
	
	
	public void addEnemiesKilled() {
		enemiesKilled++;
		
		int totalEnemiesKilled = DataBase.getInstance().getEnemiesKilled() + enemiesKilled;
		
		switch( totalEnemiesKilled ) {
		case 10:
			achievement(OF_ACHIEVEMENT_SOLDIER); break;
		case 50:
			achievement(OF_ACHIEVEMENT_CAPTAIN); break;
		case 200:
			achievement(OF_ACHIEVEMENT_COLONEL); break;
		default:
			break;
		}
	}
	
	public int getEnemiesKilled() {
		return enemiesKilled;
	}
	
	
	
	public void setPlayTimeEnd() {
		playTimeEnd = System.currentTimeMillis();
	}
	
	/**
	 * Needs setPlayTimeEnd first. Example: resume at 1000 ms, pause at 4000 (buffer 3000), resume
	 * at 10000, end at 12000 gives 3000 + 12000 - 10000 = 5000 ms.
	 */
	public long getPlayTime() {
		return playTimeBuffer + playTimeEnd - playTimeBegin;
	}
	
	public void playTimePause() {
		playTimeBuffer += (System.currentTimeMillis()-playTimeBegin);
	}
	
	public void playTimeResume() {
		playTimeBegin = System.currentTimeMillis();
	}
	
	
	/**
	 * playerName must not be null, and an empty name is saved as PLAYER_NAME_DEFAULT. The name is
	 * stored on every call, but the score row only while the saved flag is still false.
	 */
	public void saveScoreInDB( Context context, String playerName ) {
		if (playerName.equals("")) {
			playerName = PLAYER_NAME_DEFAULT;
		}
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
		
   	    SharedPreferences.Editor editor = preferences.edit();
		
   	    editor.putString(PLAYER_NAME, playerName);
   	    
   	    editor.commit();
		
		if ( preferences.getBoolean(SCORE_SAVED_IN_DB, false) == false ) {
			
			SharedPreferences.Editor editor2 = preferences.edit();
			
			editor2.putBoolean(SCORE_SAVED_IN_DB, true);
			
			editor2.commit();
			
			DataBase.getInstance().insertScore(playerName, getScore(), getMaxLength(), getAppleEaten(), getEnemiesKilled(), getPlayTime());
		}
		
	
	}
	
}
