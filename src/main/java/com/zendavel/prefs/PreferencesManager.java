/*
 * Wraps the app's default SharedPreferences in one lazily created shared instance that reads and
 * writes game settings and stored values under fixed keys. Each getter supplies its own default
 * when its key is absent. Each setter opens an editor, writes one key and commits it. The theme
 * getters fall back to DataBase and resolve through it, and each switch method reads the current
 * flag and then writes its negation. The constructor reads GrubApplication.CONTEXT, so that must
 * be set before first use.
 */
package com.zendavel.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zendavel.GrubApplication;
import com.zendavel.utils.DataBase;

/**
 * implement a preferencesmanager
 * 
 */
public class PreferencesManager {

	/** interface part **/
	public static final String DG_PREFS_THEME = "themeid";
	/**
	 * Money and its hash live under separate keys and are set independently; nothing here checks
	 * one against the other.
	 */
	public static final String DG_PREFS_MONEY = "money";
	public static final String DG_PREFS_MONEYHASH = "moneyhash";
	public static final String DG_PREFS_SOUND_ENABLED = "SoundEnabled";
	public static final String DG_PREFS_MUSIC_ENABLED = "MusicEnabled";
	public static final String DG_PREFS_SPHERO_ENABLED = "SpheroEnabled";
	public static final String DG_PREFS_HAPTIC_ENABLED = "HapticEnabled";
	public static final String DG_PREFS_WASABI_NOTED = "wasabi_noted";
	/**
	 * Stored as a long; the getter returns 0 when it was never set.
	 */
	public static final String DG_PREFS_WASABI_LAST_POPUP_DATE = "wasabi_last_popup_date";
	public static final String DG_NEWSLETTER_SUBSCRIBED = "newsletter_subscribed";
	public static final String DG_OFFER_1000_APPLES = "offer_1000_apples";

	/** elements **/
	private static PreferencesManager instance = null;
	private Context context = null;
	/**
	 * Default preferences of the application context, fetched once in the constructor and reused
	 * by every accessor.
	 */
	private SharedPreferences preferences = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; the constructor
	 * is public, so other instances can still be built directly.
	 */
	public static PreferencesManager getInstance() {
		if (instance == null) {
			instance = new PreferencesManager();
		}
		return instance;
	}

	public PreferencesManager() {
		// The static application context must already be assigned here, because the preferences
		// lookup on the next line depends on it.
		this.context = GrubApplication.CONTEXT;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * True only if the key has been written, which lets callers tell a stored value from a
	 * getter's default.
	 */
	public boolean contains(String pref) {
		return preferences.contains(pref);
	}

	public int getMoney() {
		// Returns 0 when no money has been stored.
		return preferences.getInt(DG_PREFS_MONEY, 0);
	}

	public void setMoney(int pMoney) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(DG_PREFS_MONEY, pMoney);
		// commit() writes synchronously, so the value is persisted before the setter returns.
		editor.commit();
	}

	public String getMoneyHash() {
		// Returns an empty string when no hash is stored.
		return preferences.getString(DG_PREFS_MONEYHASH, "");
	}

	public void setMoneyHash(String pMoneyHash) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DG_PREFS_MONEYHASH, pMoneyHash);
		editor.commit();
	}

	public int getCurrentThemeId() {
		// The default argument is evaluated before the lookup, so DataBase is queried on every
		// call, even when a theme id is already stored.
		return preferences.getInt(DG_PREFS_THEME, DataBase.getInstance().getThemeDefaultId());
	}

	/**
	 * Resolves the current theme id, stored or default, to its gallery id through DataBase.
	 */
	public int getCurrentThemeGalleryId() {
		return DataBase.getInstance().getGalleryId(this.getCurrentThemeId());
	}

	/**
	 * Returns the string DataBase maps from the current theme id through
	 * getThemeDrawableFromThemeId.
	 */
	public String getCurrentThemeName() {
		return DataBase.getInstance().getThemeDrawableFromThemeId(getCurrentThemeId());
	}

	public void setTheme(int pTheme) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(DG_PREFS_THEME, pTheme);
		editor.commit();
	}

	/**
	 * Sound, music and haptics default to enabled; the Sphero, wasabi, newsletter and offer flags
	 * default to false.
	 */
	public boolean isSoundEnabled() {
		return preferences.getBoolean(DG_PREFS_SOUND_ENABLED, true);
	}

	public void setSoundsEnabled(boolean pSoundEnabled) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DG_PREFS_SOUND_ENABLED, pSoundEnabled);
		editor.commit();
	}

	public void switchSoundsEnabled() {
		// Reads and then writes in two steps: with nothing stored, it reads the default true and
		// stores false.
		setSoundsEnabled(!isSoundEnabled());
	}

	public boolean isMusicEnabled() {
		return preferences.getBoolean(DG_PREFS_MUSIC_ENABLED, true);
	}

	public void setMusicEnabled(boolean pMusicEnabled) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DG_PREFS_MUSIC_ENABLED, pMusicEnabled);
		editor.commit();
	}

	public void switchMusicEnabled() {
		setMusicEnabled(!isMusicEnabled());
	}

	public boolean isSpheroEnabled() {
		return preferences.getBoolean(DG_PREFS_SPHERO_ENABLED, false);
	}

	public void setSpheroEnabled(boolean pSpheroEnabled) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DG_PREFS_SPHERO_ENABLED, pSpheroEnabled);
		editor.commit();
	}

	public void switchSpheroEnabled() {
		setSpheroEnabled(!isSpheroEnabled());
	}

	public boolean isHapticEnabled() {
		return preferences.getBoolean(DG_PREFS_HAPTIC_ENABLED, true);
	}

	public void setHapticEnabled(boolean pHapticEnabled) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DG_PREFS_HAPTIC_ENABLED, pHapticEnabled);
		editor.commit();
	}

	public void switchHapticEnabled() {
		setHapticEnabled(!isHapticEnabled());
	}

	public boolean isWasabiNoted() {
		return preferences.getBoolean(DG_PREFS_WASABI_NOTED, false);
	}

	public void setWasabiNoted(boolean pWasabiNoted) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DG_PREFS_WASABI_NOTED, pWasabiNoted);
		editor.commit();
	}

	public long getWasabiLastPopupDate() {
		return preferences.getLong(DG_PREFS_WASABI_LAST_POPUP_DATE, 0);
	}

	public void setWasabiLastPopupDate(long pDate) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(DG_PREFS_WASABI_LAST_POPUP_DATE, pDate);
		editor.commit();
	}

	public boolean getNewsletterSubscribed() {
		return preferences.getBoolean(DG_NEWSLETTER_SUBSCRIBED, false);
	}

	public void setNewsletterSubscribed(boolean pNewsletterSubscribed) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DG_NEWSLETTER_SUBSCRIBED, pNewsletterSubscribed);
		editor.commit();
	}

	/**
	 * Keyed by offer_1000_apples; returns false until setOfferStatus stores true.
	 */
	public boolean getOfferStatus() {
		return preferences.getBoolean(DG_OFFER_1000_APPLES, false);
	}

	public void setOfferStatus(boolean pOfferStatus) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DG_OFFER_1000_APPLES, pOfferStatus);
		editor.commit();
	}
}
