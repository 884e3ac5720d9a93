package com.zendavel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;
import com.zendavel.fragments.GameOver_F;
import com.zendavel.fragments.Game_F;
import com.zendavel.fragments.GetApples_F;
import com.zendavel.fragments.Loading_F;
import com.zendavel.fragments.Menu_F;
import com.zendavel.fragments.Newsletter_F;
import com.zendavel.fragments.Options_F;
import com.zendavel.fragments.Pause_F;
import com.zendavel.fragments.Rules_F;
import com.zendavel.fragments.Scores_F;
import com.zendavel.fragments.Themes_F;
import com.zendavel.fragments.Twitter_F;
import com.zendavel.interfaces.OnMenuSelectedListener;
import com.zendavel.interfaces.OnNewsletterSelectedListener;
import com.zendavel.interfaces.OnOptionsSelectedListener;
import com.zendavel.interfaces.OnRestartSelectedListener;
import com.zendavel.interfaces.OnResumeSelectedListener;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.See;
import com.zendavel.utils.SoundManager;
import com.zendavel.views.PausableAdWhirlLayout;

import java.util.Timer;
import java.util.TimerTask;

public class Main extends FragmentActivity implements
		SensorEventListener,
		OnMenuSelectedListener,
		OnResumeSelectedListener,
		OnRestartSelectedListener,
		GameOver_F.OnGameOverSaveScoreInDBListener,
		GameOver_F.OnGameOverTwitterSelectedListener,
		Menu_F.OnMenuThemesSelectedListener,
		Menu_F.OnMenuScoreSelectedListener,
		OnOptionsSelectedListener,
		Menu_F.OnMenuRulesSelectedListener,
		Scores_F.OnScoresTwitterSelectedListener,
		Themes_F.OnThemesGetApplesSelectedListener,
		GetApples_F.OnGetApplesThemesSelectedListener,
		Pause_F.OnPauseThemesSelectedListener,
		GameOver_F.OnGameOverThemesSelectedListener,
		OnNewsletterSelectedListener {

	public static Main instance;
	private final See see = new See(Main.class.getName(), false);
	/* --------- Variables ---------- */
	public static Panel p;
	public SharedPreferences settings;
	// Accelerometer
	private SensorManager sensorMgr;
	private float accelX = 0;
	private float accelYtilt = 0;
	private float accelY = 0;
	public static float accelerometerSensitivity = Options_F.sensitivityDefault;
	// Global font
	public static Typeface typeface;
	/* --------- Ad variables ---------- */
	private PausableAdWhirlLayout adWhirlLayout;
	private LinearLayout adLayout;
	/* --------- Fragments variables ---------- */
	public Game_F game_f;
	private Menu_F menu_f;
	private Pause_F pause_f;
	private GameOver_F gameover_f;
	public Themes_F themes_f;
	/* ---------------------------------------- */
	// Quit variable
	private boolean wantToQuit = false;
	
	// Class methods
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		see.i(".onCreate()");
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // initialize preferences
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        DataBase.getInstance().open(this);  // open database
        p = new Panel(this);
        // The default theme is written only when no theme is stored, so a chosen theme is kept.
        if (!PreferencesManager.getInstance().contains(PreferencesManager.DG_PREFS_THEME))
        	PreferencesManager.getInstance().setTheme(DataBase.getInstance().getThemeDefaultId());
        // The default matches the field's initial value when no setting is saved.
        accelerometerSensitivity = settings.getFloat(Options_F.PREFS_SENSITIVITY, Options_F.sensitivityDefault);
        typeface = Typeface.createFromAsset(getAssets(), "nathansnotations.ttf"); // set global typeface
        
        setContentView(R.layout.main);
        // add the panel view
        RelativeLayout panelLayout = (RelativeLayout) findViewById(R.id.panel);
        panelLayout.addView(p, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // create ad object
        adLayout = (LinearLayout) findViewById(R.id.ad);
        if (getResources().getBoolean(R.bool.adwhirl)) {
        	adWhirlLayout = new PausableAdWhirlLayout(this, GrubApplication.CONTEXT.getResources().getString(R.string.Adwhirl_ID));
        	float diWidth = 320; // default width
        	float diHeight = 50; // default height
        	float density = this.getResources().getDisplayMetrics().density;
        	// The ad size is 320x50 density-independent units converted to pixels. At density 1.5
        	// that is 480x75.
        	int width = (int) (diWidth * density);
        	int height = (int) (diHeight * density);
        	adWhirlLayout.setMaxWidth(width);  
        	adWhirlLayout.setMaxHeight(height); 
        	adLayout.addView(adWhirlLayout);
        }
        // The ad layout was added after this container, so the menu or game is raised above it.
        findViewById(R.id.layout).bringToFront(); // bring menu or game to front
        
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Axes are flipped when the default display orientation is 0, except on the "Archos5"
        // product.
        if (d.getOrientation() == 0 && !Build.PRODUCT.equals("Archos5"))
        	flipXY = true;
	}
	/**
	 * Sets the mode of both the panel and the controls
	 * 
	 * @param _MODE
	 */
	public void setMode(MODE_TYPE _MODE) {
		p.MODE = _MODE;
		see.i("MODE="+p.MODE.name());
		// The fixed-FPS setting is on only in GAME mode.
		p.mThread._fixedFPS = p.MODE==MODE_TYPE.GAME; // used for FPS calculation
        runOnUiThread(new Runnable() {
        	public void run() {
        		switch(p.MODE) {
				case LOADING: case RESUMING:
		        	// set the loading
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, new Loading_F()).commit();
					break;
				case MENU:
					// set the menu
					menu_f = new Menu_F();
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, menu_f).commit();
					break;
				case PAUSE:
					// set the pause
					pause_f = new Pause_F();
					// commit() throws IllegalStateException once the activity state is saved.
					// Pause can be requested while leaving the screen, so the error is caught and
					// no pause fragment is shown.
					try {
						getSupportFragmentManager().beginTransaction().replace(R.id.layout, pause_f).commit();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					break;
				case OPTIONS:
					// set the options
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, new Options_F()).commit();
					break;
				case SCORES:
					// set the scores
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, new Scores_F()).commit();
					break;
				case RULES:
					// set the rules
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, new Rules_F()).commit();
					break;
				case TWITTER:
					// set the twitter screen
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, new Twitter_F()).commit();
					break;
				case THEMES:
					// set the themes
					themes_f = new Themes_F();
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, themes_f).commit();
					break;
				case GETAPPLES:
					// set the get apples screen
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, new GetApples_F()).commit();
					break;
				case NEWSLETTER:
					// set the newsletter
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, new Newsletter_F()).commit();
					break;
				// GAME and GAMEOVER are not listed, so both install Game_F here. For GAMEOVER the
				// timer below swaps in GameOver_F after it.
				default:
					// set game
					game_f = new Game_F();
					getSupportFragmentManager().beginTransaction().replace(R.id.layout, game_f).commit();
					break;
				}
        		}
        	});
        if (p.MODE == MODE_TYPE.GAMEOVER) {
        	// The task runs on the timer's thread, so the fragment change is posted back to the UI
        	// thread. The game view stays shown for 1000 ms before the game-over screen.
        	Timer t = new Timer();
        	t.schedule(new TimerTask() {
         		public void run() {
         			runOnUiThread(new Runnable() {
         				public void run() {
         					// A Back in the meantime has left the game over for the menu.
         					if (p.MODE != MODE_TYPE.GAMEOVER)
         						return;
         		        	// set the game over
         					gameover_f = new GameOver_F();
         					// As for PAUSE, commit() throws once the activity state is saved. The
         					// screen comes back with the mode when the surface is created again.
         					try {
         						getSupportFragmentManager().beginTransaction().replace(R.id.layout, gameover_f).commit();
         					} catch (IllegalStateException e) {
         						e.printStackTrace();
         					}
         				}
         			});
         		}
         	}, 1000);
		}
        /* AdWhirl BEGIN */
        if (getResources().getBoolean(R.bool.adwhirl))
	        runOnUiThread(new Runnable() {
	        	public void run() {
	        		// Ads are shown and running only in MENU and GAMEOVER; every other mode hides
	        		// and pauses them.
	        		if (p.MODE!=MODE_TYPE.MENU && p.MODE!=MODE_TYPE.GAMEOVER) {
	        			adLayout.setVisibility(View.GONE);
	        			adWhirlLayout.onPause();
	        		}
	        		else {
	        			adLayout.setVisibility(View.VISIBLE);
	        			adWhirlLayout.onResume();
	        			adLayout.bringToFront();
	        		}
	        	}
	        });
        /* AdWhirl END */
	}
	// Call this method to hide the ads (before methods of AdWhirl calls runOnUiThread())
	public void hideAdWhirlLayout() {
		// adWhirlLayout is assigned only when R.bool.adwhirl is true, so call this only with ads
		// enabled.
		adLayout.setVisibility(View.GONE);
		adWhirlLayout.onPause();
	}
	// Call this method to show the ads (before methods of AdWhirl calls runOnUiThread())
	public void showAdWhirlLayout() {
		// adWhirlLayout is assigned only when R.bool.adwhirl is true, so call this only with ads
		// enabled.
		adWhirlLayout.onResume();
		adLayout.setVisibility(View.VISIBLE);
		adLayout.bringToFront();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		see.i(".onResume()");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		try {
			// get(0) throws when the device lists no accelerometer. The catch turns that into a
			// dialog instead of a crash.
			sensorMgr.registerListener(this, sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0), SensorManager.SENSOR_DELAY_GAME);
		} catch (Exception e) {
			new AlertDialog.Builder(this)
			.setMessage("Error: Accelerometer is not working" )
			.setPositiveButton( "Ok", null).show();
		}
	}
	@Override
	protected void onPause() {
		see.i(".onPause()");
		super.onPause();
		// The surface teardown is run here directly when the activity pauses.
		p.surfaceDestroyed(p.getHolder());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The listener is registered again in onResume, which also fetches a new sensor manager.
		sensorMgr.unregisterListener(this);
		sensorMgr = null;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Handles the screen timer off problem. We have to load the resources when screen turns back
	 * on and unload them when it turned off.
	 **/
	public void onWindowFocusChanged (boolean hasFocus) {
		// Sounds are loaded when the window gains focus and unloaded when it loses it, which also
		// covers the screen turning off and on.
		if (hasFocus)
			SoundManager.getInstance().loadResources();
		else
			SoundManager.getInstance().unloadResources();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (p == null)
			return super.onKeyDown(keyCode, event);
		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if(p.MODE == MODE_TYPE.GAME) {
					p.pauseGame();
					return true;
				} else if(p.MODE == MODE_TYPE.PAUSE) {
					p.resumeGame();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				// Only the first event of a held key counts, so auto-repeat cannot pause and
				// resume in a loop.
				if (event!=null && event.getRepeatCount()==0) {
					switch(p.MODE) {
					case GAME:
						p.pauseGame();
						return true;
					case PAUSE:
						p.resumeGame();
						return true;
					case MENU:
						// The first Back in MENU only shows a toast and arms wantToQuit for 2000
						// ms. A second press inside that window reaches super.onKeyDown, which
						// applies the default Back handling.
						if (wantToQuit==false) {
							Toast.makeText(this, R.string.back_to_quit, Toast.LENGTH_SHORT).show();
							wantToQuit = true;
							Timer t = new Timer();
							t.schedule(new TimerTask() {
									@Override
									public void run() {
										wantToQuit = false;
									}
								}, 2000);
							return true;
						}
						break;
					case GAMEOVER:
					case THEMES:
					case SCORES:
					case RULES:
						// These screens always return to MENU: the previous mode is overwritten,
						// then the case falls through to setMode below.
						p.setPreviousMode(MODE_TYPE.MENU);
					case OPTIONS:
					case TWITTER:
					case GETAPPLES:
					case NEWSLETTER:
						setMode(p.MODE_PREVIOUS);
						return true;
					default:
						if (wantToQuit==false) {
							Toast.makeText(this, R.string.back_to_quit, Toast.LENGTH_SHORT).show();
							wantToQuit = true;
							Timer t = new Timer();
							t.schedule(new TimerTask() {
									@Override
									public void run() {
										wantToQuit = false;
									}
								}, 2000);
							return true;
						}
					}
				}
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		see.i(".onDestroy()");
		// This closes the database opened in onCreate.
		DataBase.getInstance().close();
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(p!=null && p.mThread!=null && p.mThread.isRunning()){
			// This locks on the same surface holder as the game thread, so the mode check and
			// pause do not interleave with a frame.
			synchronized (p.mThread.getSurfaceHolder()) {
				// if player is in game mode and touched in the area that requires pausing
				if(p.MODE==MODE_TYPE.GAME && (event.getX() > p.getWidth()/10)
						&& (event.getX() < p.getWidth()-p.getWidth()/10) && (event.getY() > p.getHeight()/10)
						&& (event.getY() < p.getHeight()-p.getHeight()/10)) {
					AnalyticsUtils.getInstance(this).trackEvent("INGAME", "pause", "Theme: " + PreferencesManager.getInstance().getCurrentThemeId(), 0);
					p.pauseGame();
				}
			}
		}
		return true;
	}
	
	/* --------- Accelerometer ---------- */
	
	// swap the accelerometer axes when the display's default orientation is 0
	public boolean flipXY = false;
	
	public float getAccelX() {
		return accelX;
	}
	public float getAccelY() {
		// The result is relative to the baseline stored by setAccelYtilt. With a baseline of 10
		// and a current value of 15, it returns 5.
		return accelY - accelYtilt;
	}
	public void setAccelYtilt() {
		// set the accelY as the tilt value
		accelYtilt = accelY;
	}
	public void setAcceleration(float x, float y) {
		setAccelerationValues(x,y);
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// This method will be called when there is a change in the sensor values
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// When flipped, x is the negated first axis and y the second. Otherwise the two axes
			// are swapped without negation.
			if (flipXY)
				setAccelerationValues(-event.values[0], event.values[1]);
			else
				setAccelerationValues(event.values[1], event.values[0]);
		}
	}
	private void setAccelerationValues(float x, float y) {
		// Values are stored already multiplied by the sensitivity; the default of 5 turns a raw 2
		// into 10.
		accelX = accelerometerSensitivity*x;
		accelY = accelerometerSensitivity*y;
		// Use accelerometer to control the restart button
		if (p.MODE != null) {
			switch(p.MODE) {
			case MENU:
				if (menu_f!=null) {
					if (accelYbad())
						menu_f.disablePlay();
					else if (accelYgood())
						menu_f.enablePlay();
				}
				break;
			case PAUSE:
				if (pause_f!=null) {
					if (accelYbad())
						pause_f.disableButtons();
					else if (accelYgood())
						pause_f.enableButtons();
				}
				break;
			case GAMEOVER:
				if (gameover_f!=null) {
					if (accelYbad())
						gameover_f.disableRestart();
					else if (accelYgood())
						gameover_f.enableRestart();
				}
				break;
			}
		}
	}
	private boolean accelYbad() {
		// The value is divided back by the sensitivity so the thresholds are in raw sensor units
		// whatever the setting. Outside -2..6 disables; inside -1..5 enables; the bands between
		// leave the buttons as they are. For example, a raw 5.5 changes nothing, so the state does
		// not flicker near one edge.
		float accel = (accelY/accelerometerSensitivity);
		if (accel < -2 || accel > 6)
			return true;
		else
			return false;
	}
	private boolean accelYgood() {
		float accel = (accelY/accelerometerSensitivity);
		if ((accel > -1 && accel < 5))
			return true;
		else
			return false;
	}
	/* ---------  Interfaces ---------- */
	@Override
	public void onGameOverSaveScoreInDB(Context ctx, String username) {
		// called when the player selects the highscore button
		GameStats.getInstance().saveScoreInDB(ctx, username);
	}
	@Override
	public void onMenuSelected() {
		p.checkThread();
		// called when the player wants to go back to menu
		p.setModeAndPrevious(MODE_TYPE.MENU);
	}
	@Override
	public void onRestartSelected() {
		// called when the player selects the restart button
		synchronized (p.mThread.getSurfaceHolder()) {
			p.restartGame();
		}
	}
	@Override
	public void onGameOverTwitterSelected() {
		// called when the player selects the tweet button
		Twitter_F.mScore = String.valueOf(GameStats.getInstance().getScore());
		p.setModeAndPrevious(MODE_TYPE.TWITTER);
	}
	@Override
	public void onMenuThemesSelected() {
		// called when the player selects the themes button
		p.setModeAndPrevious(MODE_TYPE.THEMES);
	}
	@Override
	public void onMenuScoreSelected() {
		// called when the player selects the score button
		p.setModeAndPrevious(MODE_TYPE.SCORES);
	}
	@Override
	public void onOptionsSelected() {
		// called when the player selects the options button
		p.checkThread();
		p.setModeAndPrevious(MODE_TYPE.OPTIONS);
	}
	@Override
	public void onMenuRulesSelected() {
		// called when the player selects the rules button
		p.setModeAndPrevious(MODE_TYPE.RULES);
	}
	@Override
	public void onResumeSelected() {
		// called when the player selects the resume button
		p.resumeGame();
	}
	@Override
	public void onScoresTwitterSelected() {
		// called when the player selects the tweet button
		Twitter_F.mScore = String.valueOf(DataBase.getInstance().getHighScore());
		p.setModeAndPrevious(MODE_TYPE.TWITTER);
	}
	@Override
	public void onThemesGetApplesSelected() {
		// called when the player selects the get apples button
		p.setModeAndPrevious(MODE_TYPE.GETAPPLES);
	}
	@Override
	public void onGetApplesThemesSelected() {
		// called when the player selects the themes button
		p.setModeAndPrevious(MODE_TYPE.THEMES);
	}
	@Override
	public void onPauseThemesSelected() {
		// called when the player selects the themes button
		p.setModeAndPrevious(MODE_TYPE.THEMES);
	}
	@Override
	public void onGameOverThemesSelected() {
		// called when the player selects the themes button
		p.setModeAndPrevious(MODE_TYPE.THEMES);
	}
	@Override
	public void onNewsletterSelected() {
		// called when the player selects the newsletter button
		p.setModeAndPrevious(MODE_TYPE.NEWSLETTER);
	}
	public void onPreviousSelected() {
		// This returns to the previous mode recorded in the panel.
		p.setModeAndPrevious(p.MODE_PREVIOUS);
	}
}
