/*
 * Plays looping background music through one MediaPlayer and short effects through a SoundPool,
 * from a lazily created shared instance. The music is either the menu track or, in game mode, a
 * raw resource named after the current theme. loadResources builds both players and a map from raw
 * resource id to pool sample id, and unloadResources releases them. Every playback method checks
 * resourcesLoaded, so calls made before loading or after unloading do nothing. Each new music
 * player is started and paused at once, so it waits paused until playMusic, which also needs music
 * enabled in preferences.
 */
package com.zendavel.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zendavel.GrubApplication;
import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;

import java.util.HashMap;

public class SoundManager {
	
	public static final int MUSIC_MODE_MENU = 0;
	public static final int MUSIC_MODE_GAME = 1;
	
	public static final int SOUND_BADAPPLE = R.raw.badapple;
	public static final int SOUND_BONES = R.raw.bones;
	public static final int SOUND_BONUSAPPLE = R.raw.bonusapple;
	public static final int SOUND_MIAM = R.raw.miam;
	public static final int SOUND_POC1 = R.raw.poc1;
	public static final int SOUND_POC2 = R.raw.poc2;
	public static final int SOUND_POP = R.raw.pop;
	public static final int SOUND_POP2 = R.raw.pop2;
	public static final int SOUND_SWORD = R.raw.sword;
	public static final int SOUND_SWORDEND = R.raw.swordend;
	public static final int SOUND_WILHELM = R.raw.wilhelm;
	public static final int SOUND_NINJA = R.raw.ninja;
	public static final int SOUND_WAVE = R.raw.wave;
	public static final int SOUND_LAVA = R.raw.lava;
	
  private static SoundManager instance = null;

  private Context context = null;
  private AudioManager audioManager = null;
  private SoundPool soundPool = null;
  private MediaPlayer mediaPlayer = null;
  
  /**
   * Keys are the SOUND_ constants (raw resource ids) and values are the sample ids that
   * SoundPool.load returned; playSoundEffect translates through this map.
   */
  private HashMap<Integer, Integer> soundIds = null;

  private boolean resourcesLoaded = false;

  /**
   * Kept across unload and reload, so loadResources reopens the music of the last mode; changeMode
   * leaves it unchanged while nothing is loaded.
   */
  private int currentMode = MUSIC_MODE_MENU;

  public static SoundManager getInstance() {
    if (instance == null) {
      instance = new SoundManager();
    }

    return instance;
  }

  private SoundManager() {
    context = GrubApplication.CONTEXT;
    audioManager = (AudioManager)
        context.getSystemService(Context.AUDIO_SERVICE);

    loadResources();
  }

  public void loadResources() {
	  if( !resourcesLoaded ) {
		  
		  try {
			  // The music of the current mode: changeMode below leaves the player as it is.
			  mediaPlayer = MediaPlayer.create(GrubApplication.CONTEXT, currentMode == MUSIC_MODE_GAME
					  ? getMusicResourceId(PreferencesManager.getInstance().getCurrentThemeId()) : R.raw.music_menu);
		  } catch (Exception e) {
		      e.printStackTrace();
		      // On failure, resourcesLoaded stays false and a later call tries again.
		      return;
		  } 
	      // MediaPlayer.create returns null on failure; in that case nothing else is loaded and
	      // resourcesLoaded stays false.
	      if (mediaPlayer != null) {
	          mediaPlayer.setLooping(true);
	          mediaPlayer.setVolume(0.15f, 0.15f);
	          mediaPlayer.start();
	          mediaPlayer.pause();

			  // At most three effects play at the same time.
			  soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		      soundIds = new HashMap<Integer, Integer>();
			  
			  soundIds.put( SOUND_BADAPPLE, soundPool.load(context, SOUND_BADAPPLE, 1));
			  soundIds.put( SOUND_BONES, soundPool.load(context, SOUND_BONES, 1));
			  soundIds.put( SOUND_BONUSAPPLE, soundPool.load(context, SOUND_BONUSAPPLE, 1));
			  soundIds.put( SOUND_MIAM, soundPool.load(context, SOUND_MIAM, 1));
			  soundIds.put( SOUND_POC1, soundPool.load(context, SOUND_POC1, 1));
			  soundIds.put( SOUND_POC2, soundPool.load(context, SOUND_POC2, 1));
			  soundIds.put( SOUND_POP, soundPool.load(context, SOUND_POP, 1));
			  soundIds.put( SOUND_POP2, soundPool.load(context, SOUND_POP2, 1));
			  soundIds.put( SOUND_SWORD, soundPool.load(context, SOUND_SWORD, 1));
			  soundIds.put( SOUND_SWORDEND, soundPool.load(context, SOUND_SWORDEND, 1));
			  soundIds.put( SOUND_WILHELM, soundPool.load(context, SOUND_WILHELM, 1));
			  soundIds.put( SOUND_NINJA, soundPool.load(context, SOUND_NINJA, 1));
			  
			  // The SOUND_WAVE key holds the lava sample for the dinosaur gallery and the wave
			  // sample for the summer one. For any other gallery the key has no entry, so
			  // playSoundEffect(SOUND_WAVE) would unbox a null and throw NullPointerException.
			  int tempGalleryId = DataBase.getInstance().getGalleryId(PreferencesManager.getInstance().getCurrentThemeId());
			  
			  if (tempGalleryId == Theme.THEME_DINOS){
				  soundIds.put( SOUND_WAVE, soundPool.load(context, SOUND_LAVA, 1));
			  } else if (tempGalleryId == Theme.THEME_SUMMER)
			  {
				  soundIds.put( SOUND_WAVE, soundPool.load(context, SOUND_WAVE, 1));
			  }
			  
			  
			  changeMode(currentMode);
			  
			  // Must be set before playMusic, which returns early while it is false.
			  resourcesLoaded = true;
			  
			  playMusic();
	      }
	  }
  }

  public void unloadResources() {
	  
	  // Called before the flag is cleared, because pauseMusic checks it.
	  pauseMusic();
	  
	  if( resourcesLoaded ) {
		  
		  soundPool.release(); soundPool = null;
		  mediaPlayer.release(); mediaPlayer = null;
		  soundIds.clear(); soundIds = null;
		  
		  resourcesLoaded = false;
	  }
  }

  /**
   * Does nothing when unloaded, when the mode is unchanged or for an unknown value. A switch
   * replaces the player with the new track, created paused at its start, so callers call playMusic
   * to hear it.
   */
  public void changeMode( int pNewMode ) {
	  if( !resourcesLoaded ) return;
	  
	  if( pNewMode == MUSIC_MODE_MENU ) {
		  if( currentMode != MUSIC_MODE_MENU ) {
			  currentMode = MUSIC_MODE_MENU;
			  
			  pauseMusic();
			  mediaPlayer.stop(); mediaPlayer.release();

			  mediaPlayer = MediaPlayer.create(GrubApplication.CONTEXT, R.raw.music_menu);
			  mediaPlayer.setLooping(true);
		      mediaPlayer.setVolume(0.15f, 0.15f);
		      mediaPlayer.start();
		      mediaPlayer.pause();
		  }
	  } else if ( pNewMode == MUSIC_MODE_GAME ) {
		  if( currentMode != MUSIC_MODE_GAME ) {
			  currentMode = MUSIC_MODE_GAME;
			  
			  int musicID = getMusicResourceId(PreferencesManager.getInstance().getCurrentThemeId());
			  
			  pauseMusic();
			  mediaPlayer.stop(); mediaPlayer.release();
			  
			  mediaPlayer = MediaPlayer.create(GrubApplication.CONTEXT, musicID);
			  mediaPlayer.setLooping(true);
		      mediaPlayer.setVolume(0.15f, 0.15f);
		      mediaPlayer.start(); 
		      mediaPlayer.pause(); 
		  }
	  }
  }
  
  /**
   * Builds the name "music_" followed by the theme's drawable name and looks it up among raw
   * resources; getIdentifier returns 0 when no such resource exists.
   */
  public int getMusicResourceId(int pId) {
	  String themeDrawable = DataBase.getInstance().getThemeDrawableFromThemeId(pId);
	  	  
	  return GrubApplication.CONTEXT.getResources().getIdentifier("music_" + themeDrawable, "raw", GrubApplication.CONTEXT.getPackageName());
  }

  public void playMusic() {
	  if( resourcesLoaded && PreferencesManager.getInstance().isMusicEnabled() && !mediaPlayer.isPlaying() ) {
	      mediaPlayer.start();
	  }
  }

  public void pauseMusic() {
	  if( resourcesLoaded && mediaPlayer.isPlaying() ) {
	      mediaPlayer.pause();
	  }
  }
  
  /**
   * Same checks as playMusic, but rewinds to the start first; a track that is already playing is
   * left as it is.
   */
  public void playMusicFromStart() {
	  if( resourcesLoaded && PreferencesManager.getInstance().isMusicEnabled() &&  !mediaPlayer.isPlaying() ) {
		  mediaPlayer.seekTo(0);
		  
		  mediaPlayer.start();
	  }
  }
  
  
  // SOUND EFFECTS
  
  public void playSoundEffect( int pSoundID ) { 
	  if( resourcesLoaded && PreferencesManager.getInstance().isSoundEnabled() ) {
		  int id =  soundIds.get(pSoundID).intValue();

		  // Volume 0.8 on both channels, priority 0, no loop, normal rate.
		  soundPool.play(id, 0.8f, 0.8f, 0, 0, 1.0f);
	  }
  }
}
