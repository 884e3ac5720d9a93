/*
 * Drives the options screen on a simulated device that is started fresh for each test and stopped
 * afterwards. The tests cover the sensitivity seek bar, the sound and music toggles with their
 * icons, the credit links, and the Resume button that appears when options are opened from the
 * pause screen. Each test taps through the screen, then reads the static Main fields, the shared
 * preferences and the preferences singleton to check that a change is both applied and stored.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private Device d;

	@Before
	public void setUp() throws Exception {
		d = Device.start();
	}

	@After
	public void tearDown() {
		d.stop();
	}

	/**
	 * Resolves the drawable resource the named image view was created from, through Robolectric's
	 * shadow, so a toggle's on or off icon can be compared with an R.drawable id.
	 */
	private int icon(String id) {
		return shadowOf(((ImageView) d.find(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void sensitivityIsStoredAndApplied() throws Exception {
		d.tap("Options");
		assertEquals(MODE_TYPE.OPTIONS, Main.p.MODE);
		// Opened from the menu, the options screen offers no Resume button.
		assertNull(d.find("OPTIONS_resume"));
		SeekBar bar = (SeekBar) d.find("OPTIONS_seekbar");
		assertEquals(50, bar.getProgress());
		bar.setProgress(100);
		// The bar maps linearly onto the sensitivity: progress 0 gives 3 and 100 gives 7, so 25
		// gives 3 + 25/100 × 4 = 4, the value checked in preferences next.
		assertEquals(7f, Main.accelerometerSensitivity, 0);
		bar.setProgress(0);
		assertEquals(3f, Main.accelerometerSensitivity, 0);
		bar.setProgress(25);
		assertEquals(4f, PreferenceManager.getDefaultSharedPreferences(d.main).getFloat("Sensitivity", 0), 0);
		d.tilt(2, 0, 9.8f);
		// With sensitivity 4, a tilt of 2 on the first axis is asserted to read 8 on the game's Y
		// axis, which is 2 × 4.
		assertEquals(8f, d.main.getAccelY(), 0);
		d.tap("Menu");
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
		// A new start reads the stored value.
		d.stop();
		// Overwriting the static field before the restart proves that start reloads 4 from
		// preferences instead of keeping the value in memory.
		Main.accelerometerSensitivity = 5;
		d = Device.start();
		assertEquals(4f, Main.accelerometerSensitivity, 0);
		d.tap("Options");
		assertEquals(25, ((SeekBar) d.find("OPTIONS_seekbar")).getProgress());
	}

	@Test
	public void soundAndMusicTogglesAndCredits() throws Exception {
		d.tap("Options");
		assertEquals(R.drawable.btn_sound_on, icon("OPTIONS_sounds_checkbox"));
		assertEquals(R.drawable.btn_music_on, icon("OPTIONS_music_checkbox"));
		// One click on each checkbox turns both settings off, and the stored flags and the icons
		// must agree.
		d.find("OPTIONS_sounds_checkbox").performClick();
		d.find("OPTIONS_music_checkbox").performClick();
		assertFalse(PreferencesManager.getInstance().isSoundEnabled() || PreferencesManager.getInstance().isMusicEnabled());
		assertEquals(R.drawable.btn_sound_off, icon("OPTIONS_sounds_checkbox"));
		assertEquals(R.drawable.btn_music_off, icon("OPTIONS_music_checkbox"));
		// A round trip through the menu rebuilds the screen, which must take its icons from the
		// stored settings.
		d.tap("Menu");
		d.tap("Options");
		assertEquals(R.drawable.btn_sound_off, icon("OPTIONS_sounds_checkbox"));
		assertEquals(R.drawable.btn_music_off, icon("OPTIONS_music_checkbox"));
		d.find("OPTIONS_music_checkbox").performClick();
		assertTrue(PreferencesManager.getInstance().isMusicEnabled());
		assertEquals(R.drawable.btn_music_on, icon("OPTIONS_music_checkbox"));

		// Pairs each credit view, found by id or by its visible text, with the last path segment
		// of the page it opens.
		String[][] links = { { "OPTIONS_laurel_img", "laurel" }, { "Pixowl", "pixowl" }, { "OPTIONS_julien_img", "julien" }, { "Seb", "seb" } };
		for (String[] link : links) {
			d.find(link[0]).performClick();
			// Each click must start a chooser titled Open with, wrapping a VIEW intent for the
			// page; getNextStartedActivity consumes the intent, so each pass of the loop sees only
			// its own.
			Intent chooser = shadowOf(d.main).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Open with", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("http://www.example.com/" + link[1], page.getDataString());
		}
	}

	@Test
	public void resumeButtonWhenOpenedFromPause() throws Exception {
		// Play then Back pauses the game, so Options is entered from the pause screen; there it
		// has no menu button, and Resume goes straight back to the game.
		d.tap("Play");
		d.key(KeyEvent.KEYCODE_BACK);
		d.tap("Options");
		assertEquals(MODE_TYPE.OPTIONS, Main.p.MODE);
		assertNull(d.find("OPTIONS_menu"));
		d.tap("Resume");
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
	}
}
