/*
 * Checks which music plays and which effects sound as the game moves between menu, game and game
 * over, and when the window loses and regains focus. setUp makes every simulated media player
 * report a one-second length. It also records each player's shadow in creation order, so the last
 * entry is the current music and the one before it the music just replaced. Effects are checked on
 * the SoundPool read from the sound manager by reflection. One test stores sound and music as off
 * before the start.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * Job 15: menu and game music, effects, loaded and released with the window focus.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private Device d;
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		// The silent placeholders last a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		d.stop();
	}

	@Test
	public void musicFollowsScreenAndThemeAndFocus() throws Exception {
		// Gallery 11 is stored as the theme before the start, so the game plays the classic
		// theme's music.
		StartTest.chooseTheme(11);
		d = Device.start();
		assertPlaying(R.raw.music_menu);
		d.tap("Play");
		// Starting the game ends the menu player, now second to last, while a new player starts
		// the game music.
		assertEquals(State.END, players.get(players.size() - 2).getState());
		assertPlaying(R.raw.music_classic);
		Device.gameOver();
		// A game over plays the wilhelm effect through the pool and leaves the music paused.
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.wilhelm));
		assertEquals(State.PAUSED, music().getState());
		// Focus lost (screen off): released; focus back: loaded again
		ShadowMediaPlayer music = music();
		// Losing window focus ends the current player, and regaining it creates a new one, so the
		// two shadows differ.
		d.controller.windowFocusChanged(false);
		assertEquals(State.END, music.getState());
		d.controller.windowFocusChanged(true);
		assertTrue(music() != music);
		// Still in a game: the game's music, not the menu's
		assertEquals(R.raw.music_classic, music().getSourceResId());
		Device.gameOver();
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.wilhelm));
	}

	@Test
	public void silentWhenSoundAndMusicAreOff() throws Exception {
		// Both preferences are written false before the start; the menu player is still created
		// but stays paused, and no effect is played.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(PreferencesManager.DG_PREFS_SOUND_ENABLED, false).putBoolean(PreferencesManager.DG_PREFS_MUSIC_ENABLED, false).commit();
		d = Device.start();
		assertEquals(R.raw.music_menu, music().getSourceResId());
		assertEquals(State.PAUSED, music().getState());
		d.tap("Play");
		assertEquals(State.PAUSED, music().getState());
		Device.gameOver();
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.wilhelm));
	}

	/**
	 * The most recently created player, taken as the current music.
	 */
	private ShadowMediaPlayer music() {
		return players.get(players.size() - 1);
	}

	private void assertPlaying(int resId) {
		assertEquals(resId, music().getSourceResId());
		assertEquals(State.STARTED, music().getState());
	}

	/**
	 * Reads the manager's soundPool field by name through Device.field, so the test depends on
	 * that field name.
	 */
	private SoundPool soundPool() throws Exception {
		return (SoundPool) Device.field(SoundManager.getInstance(), "soundPool");
	}
}
