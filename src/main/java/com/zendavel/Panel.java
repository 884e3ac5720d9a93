/*
 * Runs the game screen: it owns the drawing surface, the sprite caches and every live game object,
 * and holds the per-frame game rules. When the surface is created, manageSurfaceCreated decodes
 * the bitmaps and starts a ZendaVelThread with this panel, and updatePhysics and onDraw draw on
 * the shared fields (MODE, invincible, _gEnemies, _gGrubTail, _explosions, the bitmap maps).
 * updatePhysics moves the grub, apples, ladybug and enemies, resolves their collisions and
 * schedules new enemies, and onDraw draws the same objects from the cached bitmaps. Mode changes
 * go through setModeAndPrevious, and pause, resume, restart and game over keep timers, score and
 * money in step. When the surface is destroyed, the thread is joined and all caches are emptied.
 */
package com.zendavel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zendavel.android.R;
import com.zendavel.fragments.Themes_F;
import com.zendavel.graphics.Coordinates;
import com.zendavel.graphics.Explosion;
import com.zendavel.graphics.Graphic;
import com.zendavel.graphics.GraphicBadApple;
import com.zendavel.graphics.GraphicBug;
import com.zendavel.graphics.GraphicEnemy;
import com.zendavel.graphics.GraphicGoodApple;
import com.zendavel.graphics.GraphicGrubHead;
import com.zendavel.graphics.GraphicGrubTail;
import com.zendavel.graphics.GraphicHedgehog;
import com.zendavel.graphics.GraphicIndic;
import com.zendavel.graphics.GraphicLadybug;
import com.zendavel.graphics.GraphicSuperApple;
import com.zendavel.graphics.GraphicSuperBadApple;
import com.zendavel.graphics.GraphicWave;
import com.zendavel.graphics.GraphicWolf;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.AnalyticsUtils;
import com.zendavel.utils.Collisions;
import com.zendavel.utils.ColorConverter;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.DeviceInfo;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.HapticManager;
import com.zendavel.utils.MoneyManager;
import com.zendavel.utils.Positionning;
import com.zendavel.utils.See;
import com.zendavel.utils.SoundManager;
import com.zendavel.utils.Theme;
import com.zendavel.utils.ToolsMaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * The constructor registers this view as its own SurfaceHolder callback, so surfaceCreated,
 * surfaceChanged and surfaceDestroyed below drive loading, resizing and teardown.
 */
public class Panel extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Logger tagged with this class name; its i calls trace lifecycle steps such as surface
	 * creation and game over.
	 */
	private See see = new See("com.zendavel.Panel", false);
	/**
	 * While this constant is false, onDraw never calls displayFps, so any value passed to
	 * setAvgFps is stored but not shown.
	 */
	private static final boolean displayFps = false;
	/**
	 * Replaced by a new thread each time manageSurfaceCreated runs, and joined by stopThread when
	 * the surface goes away.
	 */
	public ZendaVelThread mThread;
	/**
	 * MODE decides what updatePhysics simulates and what onDraw draws. The BEFORE_ONPAUSE copies
	 * hold the modes saved by resumingApp while the surface is rebuilt.
	 */
	public MODE_TYPE MODE, MODE_BEFORE_ONPAUSE;
	public MODE_TYPE MODE_PREVIOUS, MODE_PREVIOUS_BEFORE_ONPAUSE;
	private Resources res = getResources();
	/**
	 * Screen density. It is handed to every graphic constructor and sprite extractor so sizes
	 * scale with the display.
	 */
	float d = res.getDisplayMetrics().density;
	private Positionning pos;

	private Typeface typeface;

	/**
	 * Read once and passed to each new ZendaVelThread.
	 */
	private int maxFreq = DeviceInfo.getProcMaxFreq();

	/**
	 * Pending mode request. It is applied and reset to NONE only at the end of updatePhysics, so a
	 * request never lands partway through a frame's collision pass.
	 */
	public MODE_TYPE MODE_ASK = MODE_TYPE.NONE;

	// Graphics
	private GraphicGrubHead _gGrubHead;
	private GraphicLadybug _gLadybug;
	private GraphicGoodApple _gGoodApple;
	private GraphicBadApple _gBadApple;
	private GraphicSuperApple _gSuperApple;
	private GraphicSuperBadApple _gSuperBadApple;
	/**
	 * True while the ladybug power-up is active: enemies touching the head die instead of ending
	 * the game, tails are not bitten, the wave cannot kill, and the "4" sprites are drawn.
	 */
	public boolean invincible = false;

	// Paint
	private final Paint mPaintAA = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Paint for the FPS text. loadGraphicResources sets it to opaque black.
	 */
	private final Paint mPaintFps = new Paint();
	private final Paint mPaintScore = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Tails
	public ArrayList<GraphicGrubTail> _gGrubTail = new ArrayList<GraphicGrubTail>();

	// Cache
	private float scaleHeight, scaleWidth;

	/**
	 * Bitmaps keyed by a graphic's class name, plus a suffix for variants ("4" for invincible
	 * sprites, "0" to "3" for indicator rotations). The key "wallpaper" holds the background,
	 * which onDraw draws first on every frame.
	 */
	private Map<String, Bitmap> _bmpCache = new HashMap<String, Bitmap>();
	/**
	 * Angle step in degrees between cached enemy rotations. 8 gives 46 cached frames (0, 8, ...,
	 * 360), 12 gives 31.
	 */
	private int cacheStep = 8;

	// Enemies
	int nbEnemiesFromStart = 0;
	/**
	 * Enemies alive in the current game. They are added by addHedgehog, addWolf and addBug, and
	 * removed after a frame's collision loop or by restartGame.
	 */
	private ArrayList<GraphicEnemy> _gEnemies = new ArrayList<GraphicEnemy>();
	/**
	 * Reset to 1 when invincibility expires.
	 */
	public int enemyCombo = 1;
	/**
	 * Base speed handed to new enemies. restartGame puts it back to 0.7.
	 */
	private float enemySpeed = 0.7f;
	/**
	 * Absolute time in milliseconds at which updatePhysics spawns the next enemy.
	 */
	private long timeToDrawEnemy;

	/**
	 * Time left on the enemy timer and on invincibility, stored by freezeGraphics and added back
	 * to the clock by resumeGraphics.
	 */
	private long remainingTimeToDrawEnemy, remainingTimeInvicible;

	// Wave
	private GraphicWave _gWave = null;

	// Invincible
	private long invincibleEndTime = 0;

	/**
	 * Active particle bursts. updatePhysics clears the whole list once none of them is alive.
	 */
	private ArrayList<Explosion> _explosions = new ArrayList<Explosion>();
	
	/**
	 * The in-game counter shows the sum of these: money banked before this play plus apples eaten
	 * since. Both are re-synced whenever earnings are banked.
	 */
	private int applesAmountBeforePlay = 0, applesEarnedDuringPlay = 0;

	/**
	 * Theme used for every theme branch: wave presence, enemy speed and boosters. It is read at
	 * construction and again in reloadCurrentTheme.
	 */
	private int cacheThemeId = PreferencesManager.getInstance().getCurrentThemeGalleryId();

	/**
	 * Base context of the Main instance, used to resolve theme drawables and assets.
	 */
	private Context mContext;

	/**
	 * The wallpaper is decoded here, so _bmpCache is already non-empty at the first surfaceCreated
	 * and manageSurfaceCreated takes the loading path.
	 */
	public Panel(Main main) {
		super(main);
		see.i(".Panel()");

		mContext = Main.instance.getBaseContext();
		
		// Wallpaper
		prepareWallpaper();

		getHolder().addCallback(this);
		setFocusable(true);
		
		// Device DROID => change cacheStep to 12 instead of 8
		if (Build.MODEL.equals("DROID") || Build.MODEL.equals("Droid") || Build.MODEL.equals("droid")) {
			// A larger step means fewer rotated bitmaps are cached: 31 instead of 46.
			cacheStep = 12;
		}
	}

	//
	// FPS
	//
	private String avgFps;

	/**
	 * Stores the text that displayFps would draw.
	 */
	public void setAvgFps(String fps) {
		this.avgFps = fps;
	}

	/**
	 * The text is drawn 50 px left of the right edge at baseline y = 20. Nothing is drawn while
	 * the canvas or the text is null.
	 */
	private void displayFps(Canvas canvas, String fps) {
		if ((canvas != null) && (fps != null)) {
			canvas.drawText(fps, this.getWidth() - 50, 20, mPaintFps);
		}
	}

	/**
	 * Get cacheStep to know if we're on Droid or other Hdpi phone
	 * 
	 * @return
	 */

	public int getCacheStep() {
		return cacheStep;
	}

	/**
	 * Decodes the theme's full-size wallpaper into _bmpCache. It must be followed by
	 * resizeWallpaper before drawing, which onDraw expects to fit the view.
	 */
	private void prepareWallpaper() {
		// Background
		_bmpCache.put("wallpaper", BitmapFactory.decodeResource(res, Themes_F.getCurrentDrawableId(mContext, "wallpaper_")));
	}

	/**
	 * Load objects
	 */
	private void loadObjects() {
		// Must run before loadGraphicResources, which reads each apple's zoomMax and calls
		// initScreen on these objects.
		_gGrubHead = new GraphicGrubHead(d);
		_gLadybug = new GraphicLadybug(d);
		_gGoodApple = new GraphicGoodApple(d);
		_gBadApple = new GraphicBadApple(d);
		_gSuperApple = new GraphicSuperApple(d);
		_gSuperBadApple = new GraphicSuperBadApple(d);
	}
	
	/**
	 * Reload graphics resources when modifying theme
	 */
	
	public void reloadCurrentTheme() {
		// Change the theme
		cacheThemeId = PreferencesManager.getInstance().getCurrentThemeGalleryId();
		Log.e("", ""+cacheThemeId);
		
		// Reload wallpaper and graphic resources
		prepareWallpaper();
		// Order matters: prepareWallpaper puts back the unscaled image, so it must be resized
		// again, then the sprites are rebuilt from the new theme's spritesheet.
		resizeWallpaper();
		loadGraphicResources();
		
	}
	

	/**
	 * Load graphics resources
	 */
	private void loadGraphicResources() {
		// SpriteSheet - Main Spritesheet
		int spritesheetId = Themes_F.getCurrentDrawableId(mContext, "spritesheet_");
		// Every sprite below is cut from this single decoded sheet.
		Bitmap spriteSheet = BitmapFactory.decodeResource(res, spritesheetId);

		// Grub : tail
		_bmpCache.put(GraphicGrubTail.class.getName(), GraphicGrubTail.getBitmap(spriteSheet, d));
		// The "4" variants are the sprites onDraw uses while invincible is true.
		_bmpCache.put(GraphicGrubTail.class.getName() + "4", GraphicGrubTail.getBitmap4(spriteSheet, d));
		// Grub : head
		_bmpCache.put(GraphicGrubHead.class.getName(), GraphicGrubHead.getBitmap(spriteSheet, d));
		_bmpCache.put(GraphicGrubHead.class.getName() + "4", GraphicGrubHead.getBitmap4(spriteSheet, d));

		// Ladybug
		_bmpCache.put(GraphicLadybug.class.getName(), GraphicLadybug.getBitmap(spriteSheet, d));
		// The view's current width and height are read here, so this must run after the view has
		// been laid out.
		_gLadybug.initScreen(this.getWidth(), this.getHeight());

		// Hedgehog
		_bmpCache.put(GraphicHedgehog.class.getName(), GraphicHedgehog.getBitmap(spriteSheet, d));
		// The base bitmap must be stored under this key first, because load360Graphics reads it
		// from _bmpCache.
		load360Graphics(_bmpCacheHedgehogRotations, GraphicHedgehog.class.getName());
		// Wolf
		if(DataBase.getInstance().isThemeEnemyWolf()) {
			// Wolf and bug sprites are cached only when the theme has these enemies, so their
			// rotation maps stay empty otherwise.
			_bmpCache.put(GraphicWolf.class.getName(), GraphicWolf.getBitmap(spriteSheet, d));
			load360Graphics(_bmpCacheWolfRotations, GraphicWolf.class.getName());
		}
		// Bug
		if(DataBase.getInstance().isThemeEnemyBug()) {
			_bmpCache.put(GraphicBug.class.getName(), GraphicBug.getBitmap(spriteSheet, d));
			load360Graphics(_bmpCacheBugRotations, GraphicBug.class.getName());
		}

		// Indic
		Bitmap indic = BitmapFactory.decodeResource(res, R.drawable.indic);
		// Indicator arrows in four orientations, keyed by the border number an enemy enters from
		// ("0" to "3"). onDraw picks the arrow with _gEnemy.mStartBorder.
		_bmpCache.put(GraphicIndic.class.getName() + "0", rotateBmp(indic, -90));
		_bmpCache.put(GraphicIndic.class.getName() + "1", rotateBmp(indic, 90));
		_bmpCache.put(GraphicIndic.class.getName() + "2", indic);
		_bmpCache.put(GraphicIndic.class.getName() + "3", rotateBmp(indic, 180));

		// Apples
		{ // GoodApple
			_bmpCache.put(GraphicGoodApple.class.getName(), GraphicGoodApple.getBitmap(spriteSheet, d));
			// One scaled copy is stored per zoom level from 1 to zoomMax, and onDraw looks them up
			// with getZoom.
			loadZoomGraphics(_bmpCacheApple, GraphicGoodApple.class.getName(), _gGoodApple.zoomMax);
			_gGoodApple.initScreen(this.getWidth(), this.getHeight());
		}
		{ // BadApple
			_bmpCache.put(GraphicBadApple.class.getName(), GraphicBadApple.getBitmap(spriteSheet, d));
			loadZoomGraphics(_bmpCacheBadApple, GraphicBadApple.class.getName(), _gBadApple.zoomMax);
			_gBadApple.initScreen(this.getWidth(), this.getHeight());
		}
		{ // SuperApple
			_bmpCache.put(GraphicSuperApple.class.getName(), GraphicSuperApple.getBitmap(spriteSheet, d));
			loadZoomGraphics(_bmpCacheSuperApple, GraphicSuperApple.class.getName(), _gSuperApple.zoomMax);
			_gSuperApple.initScreen(this.getWidth(), this.getHeight());
		}
		{ // SuperBadApple
			_bmpCache.put(GraphicSuperBadApple.class.getName(), GraphicSuperBadApple.getBitmap(spriteSheet, d));
			loadZoomGraphics(_bmpCacheSuperBadApple, GraphicSuperBadApple.class.getName(), _gSuperBadApple.zoomMax);
			_gSuperBadApple.initScreen(this.getWidth(), this.getHeight());
		}

		// Wave
		if (cacheThemeId == Theme.THEME_DINOS || cacheThemeId == Theme.THEME_SUMMER) {
			// _gWave is created only for these two themes, so every other use of _gWave sits
			// behind the same theme check.
			_gWave = new GraphicWave(d);
			_gWave.loadRessources(spriteSheet, d, this.getWidth(), this.getHeight());
		}

		// Positionning
		pos = new Positionning(res);

		// Paint
		mPaintAA.setFilterBitmap(true);

		// Typeface
		typeface = Typeface.createFromAsset(mContext.getAssets(), "nathansnotations.ttf");
		// The bonus popup text uses this typeface and is centered on its x coordinate.
		_gGrubHead.mPaintBonus.setTypeface(typeface);
		_gGrubHead.mPaintBonus.setTextAlign(Paint.Align.CENTER);

		// Fps
		mPaintFps.setARGB(255, 0, 0, 0);
	}

	/**
	 * Cache rotated copies of a bitmap, one every cacheStep degrees
	 */
	private void load360Graphics(Map<Integer, Bitmap> bitmapCache, String bitmapId) {
		// Rotations
		Bitmap bitmap;
		// Source sprite previously stored under bitmapId.
		bitmap = _bmpCache.get(bitmapId);

		Matrix rotate_matrix;
		rotate_matrix = new Matrix();

		// Loop (Bitmap) - all angles from 0 to 360
		Bitmap rotatedBmp;
		// The upper bound is inclusive, so 360 is cached as well as 0.
		for (int angle = 0; angle <= 360; angle = angle + cacheStep) {

			// The sprite is turned by angle - 90, the same offset onDraw applies to the ladybug
			// and head with canvas.rotate(heading - 90).
			rotate_matrix.setRotate(angle - 90);

			rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate_matrix, true);

			// A rotated bitmap grows to its bounding box. Half of the growth is cut from each side
			// so the frame keeps the original size and center: if a 40x40 sprite grows to 56x56,
			// the crop starts at 8, 8.
			float translateWidthToNormal = rotatedBmp.getWidth() - bitmap.getWidth();
			float translateHeightToNormal = rotatedBmp.getHeight() - bitmap.getHeight();

			int xMin = Math.round(translateWidthToNormal / 2);
			int yMin = Math.round(translateHeightToNormal / 2);

			// Keyed by the unrotated angle. onDraw fetches frames with ToolsMaths.roundX(heading,
			// cacheStep), so only multiples of cacheStep from 0 to 360 exist as keys.
			bitmapCache.put(angle, Bitmap.createBitmap(rotatedBmp, xMin, yMin, bitmap.getWidth(), bitmap.getHeight()));
		}
	}

	/**
	 * 
	 * @param bitmapCache
	 * @param bitmapId
	 * @param zooms
	 */
	private void loadZoomGraphics(Map<Integer, Bitmap> bitmapCache, String bitmapId, int zooms) {
		// Zooms
		int width = _bmpCache.get(bitmapId).getWidth();
		// Zoom n of zooms is n/zooms of the full size. For a 40 px wide apple with zooms = 4, zoom
		// 3 gives 40*3/4 = 30 px, a scale of 0.75, and zoom 4 is full size.
		int height = _bmpCache.get(bitmapId).getHeight();

		Matrix zoom_matrix;
		zoom_matrix = new Matrix();

		for (int zoom = 1; zoom <= zooms; zoom++) {

			float newWidth = width * zoom / zooms;
			float newHeight = height * zoom / zooms;

			// These fields are shared scratch values, also overwritten by resizeWallpaper.
			scaleWidth = newWidth / width;
			scaleHeight = newHeight / height;

			zoom_matrix.setScale(scaleWidth, scaleHeight);

			bitmapCache.put(zoom, Bitmap.createBitmap(_bmpCache.get(bitmapId), 0, 0, width, height, zoom_matrix, true));
		}
	}

	/**
	 * Rotate a bitmap according to an angle
	 * 
	 * @param bmp
	 * @param angle
	 * @return
	 */

	private Bitmap rotateBmp(final Bitmap bmp, int angle) {
		// Rotates around the center and crops back to the input's width and height, as
		// load360Graphics does, so the result keeps the source dimensions.
		Matrix rotate_matrix;
		rotate_matrix = new Matrix();

		rotate_matrix.setRotate(angle);

		Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotate_matrix, true);
		float translateWidthToNormal = rotatedBmp.getWidth() - bmp.getWidth();
		float translateHeightToNormal = rotatedBmp.getHeight() - bmp.getHeight();
		int xMin = Math.round(translateWidthToNormal / 2);
		int yMin = Math.round(translateHeightToNormal / 2);
		return Bitmap.createBitmap(rotatedBmp, xMin, yMin, bmp.getWidth(), bmp.getHeight());
	}

	/**
	 * Free memory
	 */

	private void clearBitmaps() {
		// Empties every cache. Because _bmpCache becomes empty, the next manageSurfaceCreated
		// takes the resuming path, which rebuilds everything.
		_bmpCache.clear();
		_bmpCacheApple.clear();
		_bmpCacheBadApple.clear();
		_bmpCacheSuperApple.clear();
		_bmpCacheSuperBadApple.clear();
		_bmpCacheHedgehogRotations.clear();
		_bmpCacheWolfRotations.clear();
		_bmpCacheBugRotations.clear();
	}

	/**
	 * Update Physics
	 */

	public void updatePhysics() {
		// Center of the previous link in the chain. It starts at the head and moves down the tail,
		// one segment at a time.
		float[] lastDoodleTail = new float[2];

		// Only GAME moves objects and only GAMEOVER keeps explosions animating. Every other mode
		// just applies MODE_ASK below.
		switch (MODE) {

		case GAME:

			// Explosions
			{
				// Explosions are cleared all at once, only when none are still alive, so dead ones
				// can stay in the list for a while.
				boolean explosionRunning = false;

				for (Explosion explosion : _explosions) {
					if (explosion != null && explosion.isAlive()) {
						explosion.update(getHolder().getSurfaceFrame());
						explosionRunning = true;
					}
				}

				if (!explosionRunning) {
					_explosions.clear();
				}
			}

			// Grub
			{
				// The head steers from the accelerometer values held by Main and stays within the
				// view size.
				_gGrubHead.rotate();
				_gGrubHead.move(Main.instance.getAccelX(), Main.instance.getAccelY(), this.getWidth(), this.getHeight());
				lastDoodleTail[0] = _gGrubHead.getCoordinates().getXCenter();
				lastDoodleTail[1] = _gGrubHead.getCoordinates().getYCenter();

				// Each segment follows the one before it, with a gap of a third of the head width,
				// and then becomes the target for the next segment.
				for (GraphicGrubTail _tail : _gGrubTail) {
					_tail.move(lastDoodleTail, _gGrubHead.width / 3);
					lastDoodleTail[0] = _tail.getCoordinates().getXCenter();
					lastDoodleTail[1] = _tail.getCoordinates().getYCenter();
				}
			}

			// Apples
			{
				// Apple timers and zoom animations advance even while no apple is eaten.
				_gGoodApple.updatePhysics();
				_gBadApple.updatePhysics();
				_gSuperApple.updatePhysics();
				_gSuperBadApple.updatePhysics();

				// Invincible
				if (invincible) {
					// Expiry also resets enemyCombo to 1.
					if (System.currentTimeMillis() > invincibleEndTime) {
						// Expiry is checked against the wall clock once per frame. The haptic loop
						// started on pickup is stopped and the progress bar is hidden.
						invincible = false;
						HapticManager.getInstance().stop();
						SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_SWORDEND);
						enemyCombo = 1;

						// hide dat bar
						Main.instance.game_f.hideProgressbar();
					}
				}
			}

			// Ladybug
			if (_gLadybug.visible) {
				// The ladybug only moves and collides while visible, and it can push apples with
				// its own speed.
				_gLadybug.update(this.getWidth(), this.getHeight());

				// Collisions - Ladybug <-> All Apples
				if (_gGoodApple.visible && ToolsMaths.checkCollision(_gLadybug, _gGoodApple)) {
					// Apple hits use the ladybug's position and speed to knock the apple away.
					Collisions.collisionApple(_gGoodApple, _gLadybug.getCoordinates(), _gLadybug.getSpeed());
				}
				if (_gBadApple.visible && ToolsMaths.checkCollision(_gLadybug, _gBadApple)) {
					Collisions.collisionApple(_gBadApple, _gLadybug.getCoordinates(), _gLadybug.getSpeed());
				}
				if (_gSuperApple.visible && ToolsMaths.checkCollision(_gLadybug, _gSuperApple)) {
					Collisions.collisionApple(_gSuperApple, _gLadybug.getCoordinates(), _gLadybug.getSpeed());
				}
				if (_gSuperBadApple.visible && ToolsMaths.checkCollision(_gLadybug, _gSuperBadApple)) {
					Collisions.collisionApple(_gSuperBadApple, _gLadybug.getCoordinates(), _gLadybug.getSpeed());
				}

				// Collisions - Ladybug <-> Head
				if (ToolsMaths.checkCollision(_gGrubHead, _gLadybug)) {
					// A ladybug hit sets invincibility for invincibleTimer ms from now. A new hit restarts
					// the full window.
					_gLadybug.notVisible(nbEnemiesFromStart);

					// Invincible !
					invincible = true;

					// VIBRATE NOW!!!
					HapticManager.getInstance().play(47);

					// refresh invicible remaining time
					invincibleEndTime = System.currentTimeMillis() + GraphicLadybug.invincibleTimer;

					// SOUND ANTITROLL !!!
					SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_SWORD);

					// Show dat bar
					Main.instance.game_f.displayProgressBar();

				}
			}

			// Collisions - Grub <-> All Apples
			{
				// Eating a good apple scores (tail length + 1) * scoreMultiplier: with 4 segments
				// and a multiplier of 10 that is 50. The score is computed before
				// increaseGrubTail, so the new segment is not counted.
				if (_gGoodApple.visible && ToolsMaths.checkCollision(_gGrubHead, _gGoodApple)) {
					HapticManager.getInstance().play(0);

					// Explosion particules
					explosion(_gGoodApple.getCoordinates(), DataBase.getInstance().getThemeEatAppleParticlesColor());

					// Apple
					int bonus = (_gGrubTail.size() + 1) * GraphicGoodApple.scoreMultiplier;

					ColorConverter.getInstance().storeHex(DataBase.getInstance().getThemeApplePointsColor());
					_gGrubHead.showBonus(bonus, ColorConverter.getInstance().getColorInt());

					// Update score
					GameStats.getInstance().modifyScore(bonus, false);
					// Receives the tail length from before this apple adds a segment.
					GameStats.getInstance().addAppleEaten(_gGrubTail.size());

					// Grub : Tail increase
					increaseGrubTail();

					// Prepare new apple and display it
					_gGoodApple.prepareNextApple();

					SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_MIAM);
					// Counted here and banked by pauseGame or gameOver.
					applesEarnedDuringPlay++;
					
				}

				// A bad apple applies its fixed score through the same modifyScore path as a
				// bonus, and it does not change the tail.
				if (_gBadApple.visible && ToolsMaths.checkCollision(_gGrubHead, _gBadApple)) {
					HapticManager.getInstance().play(0);

					// The fixed malus does not depend on tail length.
					int malus = GraphicBadApple.score;

					ColorConverter.getInstance().storeHex(DataBase.getInstance().getThemeMalusPointsColor());
					_gGrubHead.showBonus(malus, ColorConverter.getInstance().getColorInt());
					GameStats.getInstance().modifyScore(malus, false);

					_gBadApple.prepareNextApple();
					SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_BADAPPLE);
				}

				if (_gSuperApple.visible && ToolsMaths.checkCollision(_gGrubHead, _gSuperApple)) {
					HapticManager.getInstance().play(0);

					// Scales with tail length like the good apple, but with this apple's
					// multiplier.
					int bonus = (_gGrubTail.size() + 1) * GraphicSuperApple.scoreMultiplier;

					ColorConverter.getInstance().storeHex(DataBase.getInstance().getThemeBonusPointsColor());
					_gGrubHead.showBonus(bonus, ColorConverter.getInstance().getColorInt());
					// The second argument is true only for the super apple.
					GameStats.getInstance().modifyScore(bonus, true);

					_gSuperApple.prepareNextApple();
					SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_BONUSAPPLE);
				}

				// Applies the fixed score like the bad apple. Neither the tail nor the money count
				// changes.
				if (_gSuperBadApple.visible && ToolsMaths.checkCollision(_gGrubHead, _gSuperBadApple)) {
					HapticManager.getInstance().play(0);

					ColorConverter.getInstance().storeHex(DataBase.getInstance().getThemeMalusPointsColor());
					_gGrubHead.showBonus(GraphicSuperBadApple.score, ColorConverter.getInstance().getColorInt());

					GameStats.getInstance().modifyScore(GraphicSuperBadApple.score, false);
					_gSuperBadApple.prepareNextApple();
					SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_BADAPPLE);
				}
			}

			// Collisions - Grub <-> Wave
			if (cacheThemeId == Theme.THEME_DINOS || cacheThemeId == Theme.THEME_SUMMER) {
				// The game ends when the value mY minus half the head height is above the line at
				// 85% of the wave's height below its top. Invincibility makes the wave harmless.
				if ((_gGrubHead.getCoordinates().mY - (_gGrubHead.height / 2.0f)) < (_gWave.getPositionY() + (_gWave.getHeight() * 0.85f)) && !invincible) {
					gameOver();
				}
			}

			// Need to draw new Enemy ?
			if (System.currentTimeMillis() > timeToDrawEnemy) {

				// Add new enemy
				int nbEnemies;

				int time;
				int random;

				int score = GameStats.getInstance().getScore();

				// Time = next time to draw an enemy

				if (cacheThemeId == Theme.THEME_RETRO || cacheThemeId == Theme.THEME_DINOS) {
					// The next enemy comes after a base delay plus a random extra that shrinks
					// with the score. In these two themes, a score of 3000 gives 5000 +
					// random(0..5000) ms, and from 12000 on it gives 3000 + random(0..2000) ms.
					if (score >= 12000) {
						random = 2000;
					} else {
						random = 6000 - (score / 3);
					}

					if (score < 4000) {
						time = 5000;
					} else if (score < 10000) {
						time = 4000;
					} else {
						time = 3000;
					}

					// The timer is absolute. freezeGraphics and resumeGraphics shift it across
					// pauses.
					timeToDrawEnemy = System.currentTimeMillis() + time + (int) (Math.random() * random);
				}

				else {
					// In the other themes the delays are longer: a score of 1500 gives 7000 +
					// random(0..7500) ms, and from 18000 on it gives 4000 + random(0..2000) ms.
					if (score >= 18000) {
						random = 2000;
					} else {
						random = 8000 - (score / 3);
					}

					if (score < 600) {
						time = 8000;
					} else if (score < 2000) {
						time = 7000;
					} else if (score < 5000) {
						time = 6000;
					} else if (score < 15000) {
						time = 5000;
					} else {
						time = 4000;
					}

					timeToDrawEnemy = System.currentTimeMillis() + time + (int) (Math.random() * random);

				}

				// Draw an enemy
				nbEnemies = 0;
				// The enemy kinds the theme allows set the bound handed to getRandomValue: 2 with
				// bugs, 1 with wolves only, 0 otherwise.
				if (DataBase.getInstance().isThemeEnemyBug()) {
					nbEnemies = 2;
				} else if (DataBase.getInstance().isThemeEnemyWolf()) {
					nbEnemies = 1;
				}
				// A result of 1 spawns a wolf and 2 spawns a bug. Any other value falls back to a
				// hedgehog.
				switch (ToolsMaths.getRandomValue(nbEnemies)) {
				case 1:
					addWolf();
					break;
				case 2:
					addBug();
					break;
				default:
					addHedgehog();
					break;
				}
			}

			// Enemies
			
			Coordinates coord;
			
			// Flags from the previous frame are cleared before any pair is tested again.
			for (GraphicEnemy _gEnemy : _gEnemies) {
				_gEnemy.collisionResolved = false;
			}
			
			// Enemies killed this frame are gathered here and removed after the loop, because
			// removing from _gEnemies inside its for-each would throw
			// ConcurrentModificationException.
			ArrayList<GraphicEnemy> enemiesToDelete = null;

			// Update & Check Collisions for each enemy between them & other objects
			for (GraphicEnemy _gEnemy : _gEnemies) {		
				// Update the enemy
				_gEnemy.update(this.getWidth(), this.getHeight());

				// Collisions - Enemy <-> Head
				if (ToolsMaths.checkCollision(_gGrubHead, _gEnemy)) {
					// Without invincibility, the first enemy to touch the head ends the game and
					// stops this frame's enemy pass.
					if (!invincible) {
						gameOver();
						break;
					} else {
						// Explosion
						explosion(_gEnemy.getCoordinates(), DataBase.getInstance().getThemeEnemyParticlesColor());

						// Enemy : delete after the loop
						if (enemiesToDelete == null) {
							enemiesToDelete = new ArrayList<GraphicEnemy>();
						}

						// With invincibility the enemy explodes, is queued for removal and is told
						// it was killed by the head. It still takes part in the checks below for
						// the rest of this frame.
						enemiesToDelete.add(_gEnemy);
						_gEnemy.killed(_gGrubHead);

						HapticManager.getInstance().play(42);
					}
				}

				// Collisions - Tail <-> Enemy
				if (!invincible) {
					// Only the first bitten segment counts, and decreaseGrubTail also drops every
					// segment behind it.
					for (GraphicGrubTail _gTail : _gGrubTail) {
						if (ToolsMaths.checkCollision(_gEnemy, _gTail)) {	
							
							// Explosion
							explosion(_gTail.getCoordinates(), DataBase.getInstance().getThemeGrubParticlesColor());
							
							// Grub : Decrease
							decreaseGrubTail(_gTail.getCoordinates());

							HapticManager.getInstance().play(12);
							// decreaseGrubTail has already removed items from _gGrubTail, so going
							// on with this iteration would throw ConcurrentModificationException.
							break;
						}
					}
				}
	
				// Collisions - Enemy <-> Enemy		
				if (!_gEnemy.collisionResolved) {
					// The enemy is compared with every other enemy not yet resolved. Identical
					// coordinates are how an enemy recognises itself and is skipped.
					coord = _gEnemy.getCoordinates();
					
					for(GraphicEnemy _gEnemy2 : _gEnemies) {
						// Enemies with exactly the same coordinates as this one are skipped along
						// with it.
						if (!Coordinates.sameCoordinates(coord, _gEnemy2.getCoordinates())
								&& !_gEnemy2.collisionResolved) {						
							if(ToolsMaths.checkCollision(_gEnemy, _gEnemy2)) {
								Collisions.collisionAnimatedGraphics(_gEnemy, _gEnemy2);
							}
						}
					}
				}

				// Ladybug
				if (_gLadybug.visible) {
					// Collisions - Ladybug <-> All Enemies					
					if (ToolsMaths.checkCollision(_gLadybug, _gEnemy)) {
						// A collision between the ladybug and an enemy is handed to Collisions and
						// plays a sound, and neither one is removed.
						Collisions.collisionLadybug(_gLadybug, _gEnemy);
						SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_POC2);
					}
				}

				// Enemy : Collisions - All enemies <-> All Apples

				_gEnemy.checkCollisionApple(_gGoodApple);
				// Each enemy checks itself against all four apples, visible or not, through its
				// own checkCollisionApple.
				_gEnemy.checkCollisionApple(_gBadApple);
				_gEnemy.checkCollisionApple(_gSuperApple);
				_gEnemy.checkCollisionApple(_gSuperBadApple);
			}
			
			// Enemies to delete
			if (enemiesToDelete != null && !enemiesToDelete.isEmpty()) {
				// A single pop sound plays however many enemies died this frame.
				_gEnemies.removeAll(enemiesToDelete);
				SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_POP2);
			}
			break;

		// After game over, explosions keep animating until all of them are dead, and then the list
		// is cleared.
		case GAMEOVER:
			// Explosions
			boolean explosionRunning = false;

			for (Explosion explosion : _explosions) {
				if (explosion != null && explosion.isAlive()) {
					explosion.update(getHolder().getSurfaceFrame());
					explosionRunning = true;
				}
			}

			if (!explosionRunning) {
				_explosions.clear();
			}
			break;

		default:
			break;
		}

		// Check asked modes
		if (MODE_ASK != MODE_TYPE.NONE) {
			switch (MODE_ASK) {

			case MENU:
				setModeAndPrevious(MODE_TYPE.MENU);
				break;

			case RESTART:
				restartGame();
				break;

			case PAUSE:
				setModeAndPrevious(MODE_TYPE.PAUSE);
				break;

			default:
				break;
			}
			MODE_ASK = MODE_TYPE.NONE;
		}
	}

	/**
	 * Converts the theme's hex color to RGB and adds a 12-particle burst at the center of the
	 * given coordinates, sized with pos.dim(8).
	 */
	private void explosion(Graphic.GCoordinates coord, String hexColor) {
		ColorConverter.getInstance().storeHex(hexColor);
		// The center coordinates are truncated to int for the Explosion constructor.
		_explosions.add(new Explosion(12, (int) coord.getXCenter(), (int) coord.getYCenter(), ColorConverter.getInstance().getRed(),
				ColorConverter.getInstance().getGreen(), ColorConverter.getInstance().getBlue(), Math.round(pos.dim(8))));
	}

	/**
	 * Render the animation
	 * 
	 * @param canvas
	 * @param interpolation
	 */

	public void onDraw(Canvas canvas, float interpolation) {

		// Wallpaper
		canvas.drawBitmap(_bmpCache.get("wallpaper"), 0, 0, null);

		// The game scene is drawn in GAME, GAMEOVER and PAUSE. Other modes show only the
		// wallpaper, plus the FPS text when enabled.
		if (this.MODE == MODE_TYPE.GAME || this.MODE == MODE_TYPE.GAMEOVER || this.MODE == MODE_TYPE.PAUSE) {
			//
			// Game
			//

			// Explosions
			for (Explosion explosion : _explosions) {
				if (explosion != null) {
					explosion.draw(canvas);
				}
			}
			
			// Ladybug
			if (_gLadybug.visible) {
				// The canvas is rotated about the ladybug's center, and restore undoes it so later
				// sprites are drawn unrotated.
				canvas.save();
				canvas.rotate(_gLadybug.getHeading() - 90, _gLadybug.getCoordinates().getXCenter(), _gLadybug.getCoordinates().getYCenter());
				canvas.drawBitmap(_bmpCache.get(GraphicLadybug.class.getName()), _gLadybug.getCoordinates().mX, _gLadybug.getCoordinates().mY,
						mPaintAA);
				canvas.restore();
			}

			// GoodApple
			if (_gGoodApple.visible) {
				// The bitmap matching the apple's current zoom is drawn at a corner the apple
				// computes from that bitmap's size, so the apple grows around a fixed point.
				int zoom = _gGoodApple.getZoom();
				canvas.drawBitmap(_bmpCacheApple.get(zoom), _gGoodApple.getCornerX(_bmpCacheApple.get(zoom).getWidth()),
						_gGoodApple.getCornerY(_bmpCacheApple.get(zoom).getHeight()), null);
			}

			// BadApple
			if (_gBadApple.visible) {
				int zoom = _gBadApple.getZoom();
				canvas.drawBitmap(_bmpCacheBadApple.get(zoom), _gBadApple.getCornerX(_bmpCacheBadApple.get(zoom).getWidth()),
						_gBadApple.getCornerY(_bmpCacheBadApple.get(zoom).getHeight()), null);
			}

			// SuperApple
			if (_gSuperApple.visible) {
				int zoom = _gSuperApple.getZoom();
				canvas.drawBitmap(_bmpCacheSuperApple.get(zoom), _gSuperApple.getCornerX(_bmpCacheSuperApple.get(zoom).getWidth()),
						_gSuperApple.getCornerY(_bmpCacheSuperApple.get(zoom).getHeight()), null);
			}
			
			// Superbadapple 
			if (_gSuperBadApple.visible) {
				int zoom = _gSuperBadApple.getZoom();
				canvas.drawBitmap(_bmpCacheSuperBadApple.get(zoom), _gSuperBadApple.getCornerX(_bmpCacheSuperBadApple.get(zoom).getWidth()),
						_gSuperBadApple.getCornerY(_bmpCacheSuperBadApple.get(zoom).getHeight()), null);
			}

			// Enemy

			for (GraphicEnemy _gEnemy : _gEnemies) {
				// The enemy type string picks the rotation cache. Any other type draws no sprite,
				// but an off-screen indicator can still be drawn.
				if (_gEnemy.type.equals("hedgehog")) {
					canvas.drawBitmap(_bmpCacheHedgehogRotations.get(ToolsMaths.roundX(_gEnemy.getHeading(), cacheStep)), _gEnemy.getCoordinates().mX, _gEnemy
							.getCoordinates().mY, null);

				} else if (_gEnemy.type.equals("wolf")) {
					canvas.drawBitmap(_bmpCacheWolfRotations.get(ToolsMaths.roundX(_gEnemy.getHeading(), cacheStep)), _gEnemy.getCoordinates().mX, _gEnemy
							.getCoordinates().mY, null);
				} else if (_gEnemy.type.equals("bug")) {
					canvas.drawBitmap(_bmpCacheBugRotations.get(ToolsMaths.roundX(_gEnemy.getHeading(), cacheStep)), _gEnemy.getCoordinates().mX, _gEnemy
							.getCoordinates().mY, null);
					
				}

				// Indic
				if (!_gEnemy.onScreen) {
					// While an enemy is off screen, the arrow for its entry border is drawn with
					// the indicator's own paint.
					canvas.drawBitmap(_bmpCache.get(GraphicIndic.class.getName() + _gEnemy.mStartBorder),
							_gEnemy._gIndic.getCoordinates().mX, _gEnemy._gIndic.getCoordinates().mY, _gEnemy._gIndic.mPaint);
				}
			}
			
			// Grub tail
				if (this.MODE == MODE_TYPE.GAME || this.MODE == MODE_TYPE.PAUSE) {
					Coordinates coords;
					// Segments are drawn from the tail end back toward the head, so segments
					// nearer the head are drawn over later ones.
					for(ListIterator it = _gGrubTail.listIterator(_gGrubTail.size()); it.hasPrevious();) {
						coords = ((GraphicGrubTail)it.previous()).getCoordinates();
						if (invincible) {
							// Invincible tails use the "4" sprite.
							canvas.drawBitmap(_bmpCache.get(GraphicGrubTail.class.getName() + "4"), coords.mX, coords.mY, null);
						} else {
							canvas.drawBitmap(_bmpCache.get(GraphicGrubTail.class.getName()), coords.mX, coords.mY, null);
						}
					}
				}

			// Grub
			if (this.MODE == MODE_TYPE.GAME || this.MODE == MODE_TYPE.PAUSE) {

				// The head is pushed ahead by the current acceleration scaled by the thread's
				// interpolation factor. Its stored coordinates are not changed.
				float headInterpolationX = Main.instance.getAccelX() * interpolation;
				float headInterpolationY = Main.instance.getAccelY() * interpolation;

				// Head
				canvas.save();
				// The rotation pivot gets the same interpolation offset as the drawn position, so
				// the sprite turns about its displayed center.
				canvas.rotate(_gGrubHead.getCurrentHeading() - 90, _gGrubHead.getCoordinates().getXCenter() + headInterpolationX,
						_gGrubHead.getCoordinates().getYCenter() + headInterpolationY);

				if (invincible) {
					canvas.drawBitmap(_bmpCache.get(GraphicGrubHead.class.getName() + "4"), _gGrubHead.getCoordinates().mX + headInterpolationX,
							_gGrubHead.getCoordinates().mY + headInterpolationY, mPaintAA);
				} else {
					canvas.drawBitmap(_bmpCache.get(GraphicGrubHead.class.getName()), _gGrubHead.getCoordinates().mX + headInterpolationX,
							_gGrubHead.getCoordinates().mY + headInterpolationY, mPaintAA);
				}
				canvas.restore();
				// Bonus
				if (_gGrubHead.timeToStopShowingBonus > System.currentTimeMillis()) {
					// The bonus text stays on screen until timeToStopShowingBonus passes.
					canvas.drawText(_gGrubHead.getshowingBonus(), _gGrubHead.currentBonusX, _gGrubHead.currentBonusY, _gGrubHead.mPaintBonus);
				}
			}

			// Waves
			if (cacheThemeId == Theme.THEME_DINOS || cacheThemeId == Theme.THEME_SUMMER) {
				// The wave is drawn after the grub, so it covers it.
				_gWave.Draw(canvas);
			}

			// Score Labels
			if (this.MODE == MODE_TYPE.GAME || this.MODE == MODE_TYPE.PAUSE) {
				// The score and money labels are pushed to the game fragment on every frame drawn
				// in GAME or PAUSE.
				Main.instance.game_f.setScore(GameStats.getInstance().getScore());

				// Apples counter
				Main.instance.game_f.setMoneyCounter(applesAmountBeforePlay+applesEarnedDuringPlay);
			}

			// Invincible loader
			if (invincible && (this.MODE == MODE_TYPE.GAME || this.MODE == MODE_TYPE.PAUSE)) {

				// Get percentage
				int progress = (int) (100 * (invincibleEndTime - System.currentTimeMillis()) / GraphicLadybug.invincibleTimer);
				// This is the percentage of the 3000 ms window left: 1500 ms remaining gives 50.
				Main.instance.game_f.setProgressbar(progress);

			}

		}

		// FPS
		if (displayFps) {
			// Draws the last value given to setAvgFps.
			displayFps(canvas, avgFps);
		}
	}

	/**
	 * Prepare Grub
	 */

	private void prepareGrub() {
		// The head starts at the center of the view and gets tailInitSize segments, all stacked on
		// its center until the first move spreads them out.
		_gGrubHead.initialise(this.getWidth() / 2, this.getHeight() / 2, pos);
		for (int i = 0; i < GraphicGrubTail.tailInitSize; i++) {
			increaseGrubTail();
		}
	}

	/**
	 * Increase Doodle tail if we successfully got an apple
	 */

	private void increaseGrubTail() {
		// The new segment is put on the center of the last segment, or of the head when there is
		// no tail, and then follows the chain from the next updatePhysics.
		float lastElementX, lastElementY;
		GraphicGrubTail graphic = new GraphicGrubTail(d);

		if (_gGrubTail.size() > 0) {
			lastElementX = _gGrubTail.get(_gGrubTail.size() - 1).getCoordinates().getXCenter();
			lastElementY = _gGrubTail.get(_gGrubTail.size() - 1).getCoordinates().getYCenter();
		} else {
			lastElementX = _gGrubHead.getCoordinates().getXCenter();
			lastElementY = _gGrubHead.getCoordinates().getYCenter();
		}

		graphic.getCoordinates().setXCenter(lastElementX);
		graphic.getCoordinates().setYCenter(lastElementY);

		_gGrubTail.add(graphic);
		
		// Lets the stats record the longest tail reached.
		GameStats.getInstance().adjustMaxLength(_gGrubTail.size());
	}

	/**
	 * Decrease Doodle tail if an enemy bit him
	 */

	private void decreaseGrubTail(Graphic.GCoordinates coord) {
		// The bitten segment is found by exact equality of center coordinates. It and every
		// segment behind it are removed: with 5 segments and a hit on the third, 2 remain.
		boolean deleteAllRemaining = false;
		
		ArrayList<GraphicGrubTail> listToDelete = new ArrayList<GraphicGrubTail>();
		
		// Once the match is found, the flag makes every later segment in the list deleted too,
		// each with its own explosion.
		for (GraphicGrubTail doodletail : _gGrubTail) {
			if(deleteAllRemaining) {
				listToDelete.add(doodletail);
				
				explosion(doodletail.getCoordinates(), DataBase.getInstance().getThemeGrubParticlesColor());
				
			} else if(doodletail.getCoordinates().getXCenter() == coord.getXCenter() && doodletail.getCoordinates().getYCenter() == coord.getYCenter()) {
				listToDelete.add(doodletail);
				deleteAllRemaining = true;
				explosion(doodletail.getCoordinates(), DataBase.getInstance().getThemeGrubParticlesColor());
			}
		}
		
		// If no segment matched, the tail is unchanged and no sound plays.
		if(!listToDelete.isEmpty()) {
			_gGrubTail.removeAll(listToDelete);
			SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_POP);
		}
	}

	/**
	 * Add new enemy : hedgehog
	 */

	private void addHedgehog() {
		// Tries up to 10 random borders, keeping the first hedgehog that overlaps no existing
		// enemy. If all 10 fail, no enemy is added for this spawn.
		GraphicHedgehog hedgehog = null;
		int border, tries = 0;

		boolean collision, goodPosition = false;

		while (!goodPosition && tries < 10) {

			// Random choose border
			border = ToolsMaths.getRandomValue(3);

			// Cache bmp
			if (cacheThemeId == Theme.THEME_RETRO || cacheThemeId == Theme.THEME_DINOS) {
				// In the retro and dinos themes hedgehogs move at 1.7 times enemySpeed, and in the
				// ocean theme they get the ocean booster. The unrotated indicator's size is passed
				// in.
				hedgehog = new GraphicHedgehog(d, border, this.getWidth(), this.getHeight(), enemySpeed * 1.7f, _bmpCache.get(GraphicIndic.class.getName()
						+ "2").getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight());
			} else if (cacheThemeId == Theme.THEME_OCEAN) {
				hedgehog = new GraphicHedgehog(d, border, this.getWidth(), this.getHeight(), enemySpeed, _bmpCache.get(GraphicIndic.class.getName() + "2")
						.getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight(), GraphicEnemy.BOOSTER_OCEAN);
			} else {
				hedgehog = new GraphicHedgehog(d, border, this.getWidth(), this.getHeight(), enemySpeed, _bmpCache.get(GraphicIndic.class.getName() + "2")
						.getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight());
			}

			// Not ok by default
			collision = false;

			// Check collisions with others enemies
			for (GraphicEnemy _gEnemy : _gEnemies) {
				// A candidate with exactly the same coordinates as an existing enemy is not
				// counted as a collision.
				if (!Coordinates.sameCoordinates(hedgehog.getCoordinates(), _gEnemy.getCoordinates())
						&& ToolsMaths.checkCollision(hedgehog, _gEnemy)) {
					collision = true;
				}
			}

			if (!collision) {
				goodPosition = true;
			}
			tries++;
		}

		// nbEnemiesFromStart counts only enemies actually placed. It drives the ladybug's next
		// appearance and the one-enemy achievement.
		if (goodPosition) {
			nbEnemiesFromStart++;
			_gEnemies.add(hedgehog);
			GameStats.getInstance().addEnemyOnscreen();

			// Once enough enemies have appeared, the ladybug is placed. If it is still hidden, the
			// check runs again at the next spawn.
			if (!_gLadybug.visible && nbEnemiesFromStart >= _gLadybug.nextApparition) {
				addLadybug();
			}
		} else {
			see.i("No good position found for new Hedgehog");
		}
	}

	/**
	 * Add new enemy : wolf
	 */

	private void addWolf() {
		// Same placement loop as addHedgehog, but wolves keep base speed and get the ninja booster
		// in the dragon theme or the ocean booster in the ocean theme.
		GraphicWolf wolf = null;
		int border, tries = 0;

		boolean collision, goodPosition = false;

		while (!goodPosition && tries < 10) {

			// Random choose border
			border = ToolsMaths.getRandomValue(3);

			// Create new wolf object
			if (cacheThemeId == Theme.THEME_OCEAN) {
				// Ocean theme wolves get the ocean booster, as hedgehogs and bugs do there.
				wolf = new GraphicWolf(d, border, this.getWidth(), this.getHeight(), enemySpeed, _bmpCache.get(GraphicIndic.class.getName() + "2")
						.getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight(), GraphicEnemy.BOOSTER_OCEAN);
			} else if (cacheThemeId == Theme.THEME_DRAGON) {
				wolf = new GraphicWolf(d, border, this.getWidth(), this.getHeight(), enemySpeed, _bmpCache.get(GraphicIndic.class.getName() + "2")
						.getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight(), GraphicEnemy.BOOSTER_NINJA);
			} else {
				wolf = new GraphicWolf(d, border, this.getWidth(), this.getHeight(), enemySpeed, _bmpCache.get(GraphicIndic.class.getName() + "2")
						.getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight());
			}
			// Not ok by default
			collision = false;

			// Check collisions with others enemies
			for (GraphicEnemy _gEnemy : _gEnemies) {
				if (!Coordinates.sameCoordinates(wolf.getCoordinates(), _gEnemy.getCoordinates())
						&& ToolsMaths.checkCollision(wolf, _gEnemy)) {
					collision = true;
				}
			}

			if (!collision) {
				goodPosition = true;
			}
			tries++;
		}

		if (goodPosition) {
			nbEnemiesFromStart++;
			_gEnemies.add(wolf);
			GameStats.getInstance().addEnemyOnscreen();

			if (!_gLadybug.visible && nbEnemiesFromStart >= _gLadybug.nextApparition) {
				addLadybug();
			}
		} else {
			see.i("No good position found for new Wolf");
		}
	}
	
	/**
	 * Add new enemy : bug
	 */

	private void addBug() {
		// Same placement loop as addHedgehog. Bugs keep base speed, with the ocean booster only in
		// the ocean theme.
		GraphicBug bug = null;
		int border, tries = 0;

		boolean collision, goodPosition = false;

		while (!goodPosition && tries < 10) {

			// Random choose border
			border = ToolsMaths.getRandomValue(3);

			// Create new bug object
			if (cacheThemeId == Theme.THEME_OCEAN) {
				bug = new GraphicBug(d, border, this.getWidth(), this.getHeight(), enemySpeed,
					_bmpCache.get(GraphicIndic.class.getName() + "2").getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight(), GraphicEnemy.BOOSTER_OCEAN);
			} else {
				bug = new GraphicBug(d, border, this.getWidth(), this.getHeight(), enemySpeed,
						_bmpCache.get(GraphicIndic.class.getName() + "2").getWidth(), _bmpCache.get(GraphicIndic.class.getName() + "2").getHeight());
			}
			// Not ok by default
			collision = false;

			// Check collisions with others enemies
			for (GraphicEnemy _gEnemy : _gEnemies) {
				if (!Coordinates.sameCoordinates(bug.getCoordinates(), _gEnemy.getCoordinates())
						&& ToolsMaths.checkCollision(bug, _gEnemy)) {
					collision = true;
				}
			}

			if (!collision) {
				goodPosition = true;
			}
			tries++;
		}

		if (goodPosition) {
			nbEnemiesFromStart++;
			_gEnemies.add(bug);
			GameStats.getInstance().addEnemyOnscreen();

			if (!_gLadybug.visible && nbEnemiesFromStart >= _gLadybug.nextApparition) {
				addLadybug();
			}
		} else {
			see.i("No good position found for new Bug");
		}
	}

	/**
	 * Place the ladybug on a border without overlapping an enemy
	 */
	private void addLadybug() {
		// Tries up to 20 random borders. The ladybug becomes visible only on a spot that no enemy
		// overlaps, and otherwise stays hidden until the next enemy spawn retries.
		boolean goodPosition = false;

		int tries = 20;

		// initPosition moves the ladybug on every attempt, so after a failure it is left at the
		// last rejected spot while still invisible.
		while (!goodPosition && tries > 0) {
			_gLadybug.initPosition(ToolsMaths.getRandomValue(3));
			goodPosition = true;
			// Check collisions with others
			for (GraphicEnemy _gEnemy : _gEnemies) {
				if (ToolsMaths.checkCollision(_gLadybug, _gEnemy)) {
					goodPosition = false;
					break;
				}
			}
			tries--;
		}

		// visible gates the ladybug's movement, collisions and drawing.
		if (goodPosition) {
			_gLadybug.visible = true;
		}
	}

	/**
	 * Freeze graphics (when we pause the game)
	 */

	private void freezeGraphics() {

		// Used by both pause and game over. The objects stop, and the two absolute timers are
		// turned into durations so paused time does not count.
		_gGrubHead.freeze();

		for (GraphicEnemy _gEnemy : _gEnemies) {
			_gEnemy.freeze();
		}
		if (_gLadybug.visible) {
			_gLadybug.freeze();
		}

		_gGoodApple.freeze();
		_gBadApple.freeze();
		_gSuperApple.freeze();
		_gSuperBadApple.freeze();

		// When not invincible, invincibleEndTime may be 0 or past, so the stored remainder is
		// negative and the end time stays in the past after resume.
		remainingTimeToDrawEnemy = timeToDrawEnemy - System.currentTimeMillis();
		remainingTimeInvicible = invincibleEndTime - System.currentTimeMillis();
	}

	/**
	 * Resume graphics
	 */

	private void resumeGraphics() {

		// Enemies and the ladybug resume rotation, and the apples resume.
		for (GraphicEnemy _gEnemy : _gEnemies) {
			_gEnemy.resumeRotation();
		}
		if (_gLadybug.visible) {
			_gLadybug.resumeRotation();
		}

		_gGoodApple.resume();
		_gBadApple.resume();
		_gSuperApple.resume();
		_gSuperBadApple.resume();

		// Adds back the durations saved by freezeGraphics. If 4000 ms were left before a pause,
		// the next enemy still comes 4000 ms after resuming, however long the pause lasted.
		timeToDrawEnemy = System.currentTimeMillis() + remainingTimeToDrawEnemy;
		invincibleEndTime = System.currentTimeMillis() + remainingTimeInvicible;
	}

	/**
	 * Pause the game
	 */

	public void pauseGame() {

		// The actual switch to PAUSE happens in updatePhysics through MODE_ASK. The objects and
		// timers are frozen right away.
		see.i(".pauseGame()");

		// Check if thread is running
		checkThread();

		// MODE ASK = PAUSE
		MODE_ASK = MODE_TYPE.PAUSE;

		// Freeze graphics
		freezeGraphics();

		// Waves
		if (cacheThemeId == Theme.THEME_DINOS || cacheThemeId == Theme.THEME_SUMMER) {
			_gWave.onGamePause();
		}

		// Time pause
		GameStats.getInstance().playTimePause();

		// Save applesEarned then reset to zero for the next game
		MoneyManager.getInstance().addMoney( applesEarnedDuringPlay );
		// Earnings are banked on pause so they survive even if the game is not resumed.
		applesEarnedDuringPlay = 0;
		
		// After banking, the total equals the old total plus earnings, so the counter drawn as
		// before + earned shows the same number.
		applesAmountBeforePlay = MoneyManager.getInstance().getMoneyAmount();
		
	}

	/**
	 * Resume the game
	 */

	public void resumeGame() {
		// Rebuilds the thread if needed, resets the tilt reference, switches to GAME, and then
		// shifts the frozen timers forward.
		see.i(".ResumeGame()");

		// Check if thread is running
		checkThread();

		// Reset acceleration
		Main.instance.setAccelYtilt();

		// Game
		setModeAndPrevious(MODE_TYPE.GAME);

		// Resume graphics
		resumeGraphics();

		// Waves
		if (cacheThemeId == Theme.THEME_DINOS || cacheThemeId == Theme.THEME_SUMMER) {
			_gWave.onGameResume();
		}

		// Time resume
		GameStats.getInstance().playTimeResume();
	}

	/**
	 * Check if thread is running
	 */

	public void checkThread() {
		// If the thread has stopped, the surface setup is rerun as a manual call, which keeps the
		// current modes instead of saving and restoring them.
		if (mThread.isRunning() == false) {
			manageSurfaceCreated(true);
		}
	}

	/**
	 * Game over
	 */

	private void gameOver() {
		// Ends the current game: feedback, an explosion for the head and every tail segment,
		// switch to GAMEOVER, freeze the objects, stop the wave, record the end time and bank
		// earnings.
		see.i(".gameOver()");

		// Vibrate NOW!
		HapticManager.getInstance().play(9);

		// Play the scream and pause the music
		SoundManager.getInstance().playSoundEffect(SoundManager.SOUND_WILHELM);
		SoundManager.getInstance().pauseMusic();

		// Explode the whole grub
		explosion(_gGrubHead.getCoordinates(), DataBase.getInstance().getThemeGrubParticlesColor());
		
		for (GraphicGrubTail doodletail : _gGrubTail) {
			explosion(doodletail.getCoordinates(), DataBase.getInstance().getThemeGrubParticlesColor());
		}
		// With the tail empty, later tail checks do nothing. onDraw skips the head and tail in
		// GAMEOVER, and only the explosions remain.
		_gGrubTail.clear();

		// Modes
		setModeAndPrevious(MODE_TYPE.GAMEOVER);

		// Freeze graphics
		freezeGraphics();

		// Waves
		if (cacheThemeId == Theme.THEME_DINOS || cacheThemeId == Theme.THEME_SUMMER) {
			_gWave.onGameStop();
		}

		// Game stats
		GameStats.getInstance().setPlayTimeEnd();
		

		// Achievement : game over after only one enemy
		if (nbEnemiesFromStart == 1) {
			// Granted when the game ended after exactly one enemy had been spawned.
			GameStats.getInstance().achievement(GameStats.OF_ACHIEVEMENT_SECRET_1);
		}

		// save ur money yo
		MoneyManager.getInstance().addMoney( applesEarnedDuringPlay );
		// Banked so that a later restart, which reads the money total, includes this game's
		// apples.
		applesEarnedDuringPlay = 0;
	
	}

	/**
	 * Restart the game
	 */

	public void restartGame() {
		// Resets the enemies, tail, timers, speed, ladybug, grub and apples, and sets the first
		// enemy 5 to 10 seconds away. Then it switches to GAME and re-syncs the money counter.
		see.i(".restartGame()");

		// Check if thread is running
		checkThread();

		// Reset stats
		GameStats.getInstance().resetStats();

		// Reset arrays tails & enemies
		_gEnemies.clear();
		// The tail is emptied before prepareGrub rebuilds it at its starting length.
		_gGrubTail.clear();

		invincibleEndTime = 0;
		// Zero counts keep the ladybug's next appearance and the one-enemy achievement per game.
		nbEnemiesFromStart = 0;

		// Reset enemy speed
		enemySpeed = 0.7f;
		// Hides the ladybug for the new game, passing the reset enemy count.
		_gLadybug.notVisible(nbEnemiesFromStart);

		// ##### PREPARE GRUB #####
		prepareGrub();

		// ##### PREPARE APPLES #####
		_gGoodApple.prepareNextApple(GraphicGoodApple.firstWaitingTimeBeforeNext);
		_gBadApple.prepareNextApple(GraphicBadApple.waitingTimeBeforeNext);
		_gSuperApple.prepareNextApple(GraphicSuperApple.waitingTimeBeforeNext);
		_gSuperBadApple.prepareNextApple(GraphicSuperBadApple.waitingTimeBeforeNext);

		// ##### ENNEMIES #####
		timeToDrawEnemy = System.currentTimeMillis() + (int) (Math.random() * 1000 * 5 + 5000);

		// ##### WAVES #####
		if (cacheThemeId == Theme.THEME_DINOS || cacheThemeId == Theme.THEME_SUMMER) {
			_gWave.onGameStart();
		}

		// Reset acceleration
		Main.instance.setAccelYtilt();

		// ##### MODES #####
		setModeAndPrevious(MODE_TYPE.GAME);

		// ##### ACHIEVEMENTS ##### :
		
		// Games played achievement
		if(DataBase.getInstance().getTotalGamesPlayed() >= 49) {
			// Checked at every restart, so it is granted again on every later restart as well.
			GameStats.getInstance().achievement(GameStats.OF_ACHIEVEMENT_SECRET_3);
		}
		
		applesEarnedDuringPlay = 0;
		// The counter starts from the banked total, with zero earned in this game.
		applesAmountBeforePlay = MoneyManager.getInstance().getMoneyAmount();
		Main.instance.game_f.setMoneyCounter(applesAmountBeforePlay);
		
	}

	/**
	 * Resize wallpaper
	 */

	private void resizeWallpaper() {
		// Stretches the wallpaper to the view's exact size, ignoring aspect ratio: a 480x800 image
		// in a 720x1280 view is scaled by 1.5 and 1.6.
		int wallpaper_width = _bmpCache.get("wallpaper").getWidth();
		int wallpaper_height = _bmpCache.get("wallpaper").getHeight();

		scaleWidth = ((float) this.getWidth()) / wallpaper_width;
		scaleHeight = ((float) this.getHeight()) / wallpaper_height;

		Matrix wallpaper_matrix = new Matrix();

		wallpaper_matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(_bmpCache.get("wallpaper"), 0, 0, wallpaper_width, wallpaper_height, wallpaper_matrix, true);

		_bmpCache.put("wallpaper", resizedBitmap);

	}

	/**
	 * Surface changed, update Positionning
	 * 
	 * @param holder
	 * @param format
	 * @param width
	 * @param height
	 */

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs only when caches exist, since resizeWallpaper reads the "wallpaper" entry.
		see.i(".surfaceChanged()");

		if (_bmpCache.size() != 0) {
			// Resize wallpaper
			resizeWallpaper();

			// Positionning is rebuilt only outside LOADING and RESUMING.
			if (this.MODE != MODE_TYPE.LOADING && this.MODE != MODE_TYPE.RESUMING) {
				pos = new Positionning(res);
			}
		}
	}

	/**
	 * Surface created
	 * 
	 * @param holder
	 */

	public void surfaceCreated(SurfaceHolder holder) {
		// A system callback, so the thread rebuild is not a manual call and the modes are saved
		// and restored.
		see.i(".surfaceCreated()");

		manageSurfaceCreated(false);

	}

	/**
	 * A fresh thread is made each time, and the state of _bmpCache chooses the path. A non-empty
	 * cache means a first load, and an empty one, as left by clearBitmaps, means the app is
	 * resuming.
	 */
	private void manageSurfaceCreated(boolean manualCall) {
		// New thread
		mThread = new ZendaVelThread(getHolder(), this, maxFreq);

		int loadingScreenTime = 500;

		// Check if it is the first run of the app
		if (MODE == null && _bmpCache.isEmpty()) {
			// Wallpaper
			prepareWallpaper();

		}

		// The loading path creates new game objects and a new grub, and the resuming path only
		// rebuilds bitmaps for the objects it already has.
		if (!_bmpCache.isEmpty()) {
			loadingApp(loadingScreenTime);
		} else {
			resumingApp(loadingScreenTime, manualCall);
		}
	}

	/**
	 * Loading Application
	 * 
	 * @param loadingScreenTime
	 */

	private void loadingApp(int loadingScreenTime) {
		// Full first-time setup, in the order the methods need: resize the wallpaper, create the
		// objects, cut the sprites that use them, and place the grub. It then shows the menu and
		// starts the thread.
		see.i("loadingApp()");

		// Mode = LOADING
		setModeAndPrevious(MODE_TYPE.LOADING);

		// Resize wallPaper
		resizeWallpaper();

		// Create objects
		loadObjects();

		// Handle graphic
		loadGraphicResources();

		// Prepare grub
		prepareGrub();

		// The menu is set before the thread starts, so the first frame never runs in LOADING.
		setModeAndPrevious(MODE_TYPE.MENU);

		// Start run thread
		mThread.setRunning(true);
		mThread.start();

		see.i("loadingApp() thread started");

		AnalyticsUtils.getInstance(mContext).trackPageView("/INIT/didFinishLaunching");

	}

	/**
	 * Resuming Application
	 * 
	 * @param loadingScreenTime
	 */

	private void resumingApp(int loadingScreenTime, boolean manualCall) {
		// Rebuilds the bitmaps that clearBitmaps freed, keeping the game objects. For system
		// calls, it saves the modes and restores them around the RESUMING phase.
		see.i("resumingApp()");

		// Modes are saved before RESUMING overwrites them, since setModeAndPrevious would
		// otherwise turn RESUMING into the saved previous mode.
		if (!manualCall) {
			// Save MODE
			MODE_BEFORE_ONPAUSE = MODE;
			MODE_PREVIOUS_BEFORE_ONPAUSE = MODE_PREVIOUS;

			// Modes
			setModeAndPrevious(MODE_TYPE.RESUMING);
		}

		// Wallpaper
		prepareWallpaper();

		// Resize wallPaper
		resizeWallpaper();

		// Handle graphic
		loadGraphicResources();

		// Set previous modes
		if (!manualCall) {
			// Previous mode is restored first. The mode itself goes through Main.setMode directly,
			// so MODE_PREVIOUS is not overwritten with RESUMING.
			setPreviousMode(MODE_PREVIOUS_BEFORE_ONPAUSE);
			Main.instance.setMode(MODE_BEFORE_ONPAUSE);
		}

		// Start run thread
		mThread.setRunning(true);
		mThread.start();

		see.i("resumingApp() thread started");
	}

	/**
	 * Modify Modes
	 */

	public void setPreviousMode(MODE_TYPE _PREVIOUS) {
		this.MODE_PREVIOUS = _PREVIOUS;
	}

	/**
	 * Records the current mode (NONE while MODE is still null) as previous before asking Main to
	 * change mode.
	 */
	public void setModeAndPrevious(MODE_TYPE _MODE) {
		setPreviousMode(this.MODE == null ? MODE_TYPE.NONE : this.MODE);
		Main.instance.setMode(_MODE);
	}

	/**
	 * Stop thread
	 */

	private void stopThread() {
		// Tells the thread to stop and waits for it to finish, so no frame touches the bitmaps
		// after clearBitmaps frees them.
		boolean retry = true;
		if (mThread != null) {
			mThread.setRunning(false);
			// An interrupted join is retried until the thread has really ended.
			while (retry) {
				try {
					mThread.join();
					retry = false;
				} catch (InterruptedException e) {

				}
			}
		}
	}

	/**
	 * Called when surface is destroyed
	 * 
	 * @param holder
	 */

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Pauses a running game, stops the thread and frees all bitmaps.
		see.i(".surfaceDestroyed()");

		// Pause the game if we are in running in game mode
		if (this.MODE == MODE_TYPE.GAME) {
			// A game in progress is paused, with its timers frozen and earnings banked, before the
			// surface goes away.
			pauseGame();
		}

		// Stop the thread
		stopThread();

		// Free Memory
		clearBitmaps();
	}

	/**
	 * Screen states shared with Main. NONE also serves as "no request" for MODE_ASK and as the
	 * previous mode before any mode was set.
	 */
	public enum MODE_TYPE {
		LOADING, MENU, RESTART, GAME, PAUSE, RESUMING, GAMEOVER, OPTIONS, SCORES, NONE, RULES,TWITTER, THEMES, GETAPPLES, NEWSLETTER
	}

	/**
	 * Apple bitmaps keyed by zoom level, from 1 to each apple's zoomMax.
	 */
	private Map<Integer, Bitmap> _bmpCacheApple = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> _bmpCacheBadApple = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> _bmpCacheSuperApple = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> _bmpCacheSuperBadApple = new HashMap<Integer, Bitmap>();
	/**
	 * Enemy frames keyed by rotation angle in multiples of cacheStep from 0 to 360.
	 */
	private Map<Integer, Bitmap> _bmpCacheHedgehogRotations = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> _bmpCacheWolfRotations = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> _bmpCacheBugRotations = new HashMap<Integer, Bitmap>();

}
