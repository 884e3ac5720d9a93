/*
 * Keeps the game's themes and saved scores in one SQLite database behind a lazily created shared
 * instance, which must be opened with a Context before any query. On the first open the helper
 * builds both tables and writes one theme row per gallery id from the parallel constant arrays,
 * giving the free themes their unlock hash at once. Theme lookups go either by gallery id or by
 * row id, and the current-theme getters read the row whose id the preferences hold. Score methods
 * insert one row per finished game and aggregate over all rows.
 */
package com.zendavel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendavel.prefs.PreferencesManager;

import java.util.ArrayList;

/**
 * Singleton over the SQLite database: the themes, whose rows are written on first open, and the
 * saved scores. Writes hold sDataLock, as the backup agent does.
 */
public class DataBase {

	/**
	 * Public so that code outside this class can take the same lock; the first open, theme unlocks
	 * and score inserts all synchronize on it.
	 */
	public static final Object sDataLock = new Object();

	private static final String DB_NAME = "grub.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade instead of onCreate for a database file
	 * that already exists.
	 */
	private static final int DB_VERSION = 1;

	private static final String TABLE_THEMES = "themes";
	private static final String TABLE_SCORES = "scores";

	// Theme rows, indexed by gallery id
	private static final String[] THEME_DRAWABLES = { "classic2", "dragon", "ocean", "winter", "dinos", "girly", "retro",
		"halloween", "cerise", "summer", "autumn", "classic", "christmas_1", "christmas_2" };
	/**
	 * Parallel to THEME_DRAWABLES: index i of every theme array describes gallery id i, and
	 * onCreate loops over THEME_DRAWABLES' length, so all of them must keep that length (14).
	 */
	private static final int[] THEME_PRICES = { 0, 300, 250, 150, 400, 100, 200, 300, 100, 250, 150, 0, 0, 0 };
	// A theme with bugs also has wolves
	private static final boolean[] THEME_WOLF = { false, true, true, true, false, false, false, true, false, false, true, false, true, true };
	private static final boolean[] THEME_BUG = { false, false, true, false, false, false, false, true, false, false, false, false, false, false };

	/**
	 * Order matches the entries of each THEME_COLORS row; onCreate pairs column i with colour i of
	 * a row.
	 */
	private static final String[] COLOR_COLUMNS = { "grub_particles_color", "eat_apple_particles_color", "apple_points_color",
		"malus_points_color", "bonus_points_color", "enemy_particles_color", "enemy_points_color" };
	// Dark enough to read on the light wallpapers
	private static final String[][] THEME_COLORS = {
		{ "#388E3C", "#D32F2F", "#1B5E20", "#B71C1C", "#0D47A1", "#5D4037", "#4A148C" },
		{ "#B71C1C", "#E65100", "#3E2723", "#880E4F", "#1A237E", "#4E342E", "#311B92" },
		{ "#0277BD", "#D84315", "#0D47A1", "#B71C1C", "#4A148C", "#01579B", "#004D40" },
		{ "#1565C0", "#C62828", "#0D47A1", "#B71C1C", "#4A148C", "#455A64", "#1A237E" },
		{ "#558B2F", "#BF360C", "#33691E", "#B71C1C", "#4A148C", "#4E342E", "#3E2723" },
		{ "#C2185B", "#AD1457", "#880E4F", "#B71C1C", "#4A148C", "#6A1B9A", "#311B92" },
		{ "#2E7D32", "#C62828", "#000000", "#B71C1C", "#0D47A1", "#263238", "#4A148C" },
		{ "#BF360C", "#6A1B9A", "#3E2723", "#B71C1C", "#1B5E20", "#212121", "#4A148C" },
		{ "#C2185B", "#880E4F", "#4A148C", "#B71C1C", "#0D47A1", "#6A1B9A", "#1A237E" },
		{ "#EF6C00", "#C62828", "#01579B", "#B71C1C", "#4A148C", "#5D4037", "#3E2723" },
		{ "#D84315", "#8D2A0E", "#3E2723", "#B71C1C", "#1B5E20", "#4E342E", "#4A148C" },
		{ "#43A047", "#E53935", "#1B5E20", "#B71C1C", "#0D47A1", "#795548", "#4A148C" },
		{ "#2E7D32", "#D32F2F", "#1B5E20", "#B71C1C", "#0D47A1", "#37474F", "#880E4F" },
		{ "#C62828", "#2E7D32", "#311B92", "#B71C1C", "#1B5E20", "#37474F", "#004D40" } };

	private static DataBase instance = null;

	private DataBaseHelper mHelper = null;

	/**
	 * Created on first call; the instance stays unusable until open sets mHelper.
	 */
	public static DataBase getInstance() {
		if (instance == null) {
			instance = new DataBase();
		}
		return instance;
	}

	private DataBase() {

	}

	/**
	 * The first open creates the tables and the theme rows.
	 */
	public void open(Context context) {
		// A new helper on each open, so close must run before a second open to release the
		// previous one. Asking for the writable database here makes the first run call onCreate
		// under the lock, not inside some later read.
		mHelper = new DataBaseHelper(context);
		synchronized (sDataLock) {
			mHelper.getWritableDatabase();
		}
	}

	public void close() {
		// Needs a prior open, since mHelper starts as null.
		mHelper.close();
	}

	private SQLiteDatabase db() {
		// SQLiteOpenHelper keeps the opened database, so each query reuses it instead of opening
		// the file again.
		return mHelper.getWritableDatabase();
	}

	////
	// Themes
	///

	public int getThemeDefaultId() {
		// The build settings give a gallery id; this turns it into the theme's row id.
		return getThemeId(BuildSettingsManager.getInstance().getDefaultThemeGalleryId());
	}

	public int getThemeId(int galleryId) {
		// longForQuery throws SQLiteDoneException when no row matches, so an unknown gallery id
		// fails instead of returning 0.
		return (int) DatabaseUtils.longForQuery(db(), "SELECT _id FROM themes WHERE gallery_id = ?", new String[] { String.valueOf(galleryId) });
	}

	public int getGalleryId(int themeId) {
		return (int) DatabaseUtils.longForQuery(db(), "SELECT gallery_id FROM themes WHERE _id = ?", new String[] { String.valueOf(themeId) });
	}

	public String getThemeDrawableFromThemeId(int themeId) {
		return DatabaseUtils.stringForQuery(db(), "SELECT drawable FROM themes WHERE _id = ?", new String[] { String.valueOf(themeId) });
	}

	public String getThemeDrawableFromGalleryId(int galleryId) {
		return DatabaseUtils.stringForQuery(db(), "SELECT drawable FROM themes WHERE gallery_id = ?", new String[] { String.valueOf(galleryId) });
	}

	public int getThemePrice(int galleryId) {
		return (int) DatabaseUtils.longForQuery(db(), "SELECT price FROM themes WHERE gallery_id = ?", new String[] { String.valueOf(galleryId) });
	}

	/**
	 * "" while the theme is locked.
	 */
	public String getThemeHash(int galleryId) {
		return DatabaseUtils.stringForQuery(db(), "SELECT hash FROM themes WHERE gallery_id = ?", new String[] { String.valueOf(galleryId) });
	}

	/**
	 * Only the Themes screen calls this, once the price has been paid.
	 */
	public void unlockTheme(int galleryId) {
		ContentValues values = new ContentValues();
		// The stored value is the SHA-1 hex digest of the gallery id written in decimal, the same
		// value onCreate stores for free themes, so it can be recomputed from the id alone.
		values.put("hash", Crypting.DSC(galleryId + ""));
		synchronized (sDataLock) {
			// An id with no row updates nothing and raises no error.
			db().update(TABLE_THEMES, values, "gallery_id = ?", new String[] { String.valueOf(galleryId) });
		}
	}

	public boolean isThemeEnemyWolf() {
		// enemy_wolf is stored as INTEGER 1 or 0, which stringForQuery returns as the text "1" or
		// "0".
		return getCurrentThemeValue("enemy_wolf").equals("1");
	}

	public boolean isThemeEnemyBug() {
		return getCurrentThemeValue("enemy_bug").equals("1");
	}

	public String getThemeGrubParticlesColor() {
		return getCurrentThemeValue("grub_particles_color");
	}

	public String getThemeEatAppleParticlesColor() {
		return getCurrentThemeValue("eat_apple_particles_color");
	}

	public String getThemeApplePointsColor() {
		return getCurrentThemeValue("apple_points_color");
	}

	public String getThemeMalusPointsColor() {
		return getCurrentThemeValue("malus_points_color");
	}

	public String getThemeBonusPointsColor() {
		return getCurrentThemeValue("bonus_points_color");
	}

	public String getThemeEnemyParticlesColor() {
		return getCurrentThemeValue("enemy_particles_color");
	}

	public String getThemeEnemyPointsColor() {
		return getCurrentThemeValue("enemy_points_color");
	}

	/**
	 * The current theme id is read from the preferences on every call, so a theme change there
	 * shows on the next read without reopening the database.
	 */
	private String getCurrentThemeValue(String column) {
		// The column name is one of this class's constants; only the id is a value.
		return DatabaseUtils.stringForQuery(db(), "SELECT " + column + " FROM themes WHERE _id = ?",
				new String[] { String.valueOf(PreferencesManager.getInstance().getCurrentThemeId()) });
	}

	////
	// Scores
	///

	public void insertScore(String name, int score, int maxLength, int applesEaten, int enemiesKilled, long playTime) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("score", score);
		values.put("max_length", maxLength);
		values.put("apples_eaten", applesEaten);
		values.put("enemies_killed", enemiesKilled);
		values.put("play_time", playTime);
		synchronized (sDataLock) {
			db().insert(TABLE_SCORES, null, values);
		}
	}

	/**
	 * 0 when no score is saved; so are the other totals.
	 */
	public int getHighScore() {
		// MAX over an empty table is NULL; IFNULL turns it into 0.
		return (int) DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(score), 0) FROM scores", null);
	}

	public int getTotalGamesPlayed() {
		// Counts every row, one per inserted game.
		return (int) DatabaseUtils.queryNumEntries(db(), TABLE_SCORES);
	}

	public int getMaxLength() {
		return (int) DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(max_length), 0) FROM scores", null);
	}

	public int getApplesEaten() {
		return (int) DatabaseUtils.longForQuery(db(), "SELECT IFNULL(SUM(apples_eaten), 0) FROM scores", null);
	}

	public int getEnemiesKilled() {
		return (int) DatabaseUtils.longForQuery(db(), "SELECT IFNULL(SUM(enemies_killed), 0) FROM scores", null);
	}

	public String getTotalPlayTime() {
		// play_time holds milliseconds; the sum is formatted as h:mm:ss.
		return formatTime(DatabaseUtils.longForQuery(db(), "SELECT IFNULL(SUM(play_time), 0) FROM scores", null));
	}

	public String getLongestPlayTime() {
		return formatTime(DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(play_time), 0) FROM scores", null));
	}

	/**
	 * The ten best scores, best first, as "name: score".
	 */
	public String[] getScores() {
		ArrayList<String> scores = new ArrayList<String>();
		// Ordered by score, highest first, and limited to ten rows; rows with equal scores come
		// back in no fixed order.
		Cursor cursor = db().query(TABLE_SCORES, new String[] { "name", "score" }, null, null, null, null, "score DESC", "10");
		try {
			while (cursor.moveToNext()) {
				scores.add(cursor.getString(0) + ": " + cursor.getInt(1));
			}
		} finally {
			// Closed in finally so the cursor is released even when reading a row throws.
			cursor.close();
		}
		return scores.toArray(new String[scores.size()]);
	}

	/**
	 * Milliseconds as h:mm:ss, e.g. 3723000 gives 1:02:03.
	 */
	private String formatTime(long ms) {
		// Integer division drops the leftover milliseconds, and hours are not wrapped: 90000000 ms
		// gives 25:00:00.
		long seconds = ms / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/**
	 * Creates the schema and the theme rows on first open. Themes priced 0 are stored unlocked.
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		DataBaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// gallery_id is UNIQUE so a gallery-id lookup returns at most one row; hash is NOT
			// NULL, hence "" for locked themes.
			db.execSQL("CREATE TABLE " + TABLE_THEMES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, gallery_id INTEGER UNIQUE NOT NULL, "
					+ "drawable TEXT NOT NULL, price INTEGER NOT NULL, hash TEXT NOT NULL, enemy_wolf INTEGER NOT NULL, enemy_bug INTEGER NOT NULL, "
					+ "grub_particles_color TEXT NOT NULL, eat_apple_particles_color TEXT NOT NULL, apple_points_color TEXT NOT NULL, "
					+ "malus_points_color TEXT NOT NULL, bonus_points_color TEXT NOT NULL, enemy_particles_color TEXT NOT NULL, "
					+ "enemy_points_color TEXT NOT NULL)");
			db.execSQL("CREATE TABLE " + TABLE_SCORES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, score INTEGER NOT NULL, "
					+ "max_length INTEGER NOT NULL, apples_eaten INTEGER NOT NULL, enemies_killed INTEGER NOT NULL, play_time INTEGER NOT NULL)");

			// onCreate runs once per database file, so editing the arrays later leaves the rows of
			// an existing database unchanged.
			for (int galleryId = 0; galleryId < THEME_DRAWABLES.length; galleryId++) {
				ContentValues values = new ContentValues();
				values.put("gallery_id", galleryId);
				values.put("drawable", THEME_DRAWABLES[galleryId]);
				values.put("price", THEME_PRICES[galleryId]);
				// Gallery ids 0, 11, 12 and 13 have price 0 and get the unlock hash; every other
				// theme gets "".
				values.put("hash", THEME_PRICES[galleryId] == 0 ? Crypting.DSC(galleryId + "") : "");
				values.put("enemy_wolf", THEME_WOLF[galleryId] ? 1 : 0);
				values.put("enemy_bug", THEME_BUG[galleryId] ? 1 : 0);
				for (int i = 0; i < COLOR_COLUMNS.length; i++) {
					// Each THEME_COLORS row needs as many entries as COLOR_COLUMNS, or this index
					// goes out of bounds.
					values.put(COLOR_COLUMNS[i], THEME_COLORS[galleryId][i]);
				}
				db.insert(TABLE_THEMES, null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only version 1 exists
		}
	}
}
