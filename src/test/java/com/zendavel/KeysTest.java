package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: Back and Menu keys.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {

	private Device d;

	@Before
	public void setUp() throws Exception {
		d = Device.start();
	}

	@After
	public void tearDown() {
		d.stop();
	}

	@Test
	public void backTwiceWithin2sInMenuQuits() throws Exception {
		back();
		assertEquals(d.main.getString(R.string.back_to_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(d.main.isFinishing());
		// Past 2 s the first Back counts again
		Thread.sleep(2200);
		back();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(d.main.isFinishing());
		back();
		assertTrue(d.main.isFinishing());
	}

	@Test
	public void backOrMenuPausesAndResumesTheGame() throws Exception {
		tap("MENU_play");
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU }) {
			press(key);
			await(MODE_TYPE.PAUSE);
			press(key);
			assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		}
		// A held Back (repeated event) does not pause
		d.main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		d.settle(300);
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
	}

	@Test
	public void backFromSubScreensReturns() throws Exception {
		// Themes, Scores, Rules always return to the menu, even when left for a sub-screen and back
		tap("MENU_themes");
		tap("THEMES_getapples");
		backTo(MODE_TYPE.THEMES);
		backTo(MODE_TYPE.MENU);
		tap("MENU_scores");
		tap("SCORES_twitter");
		backTo(MODE_TYPE.SCORES);
		backTo(MODE_TYPE.MENU);
		tap("MENU_rules");
		backTo(MODE_TYPE.MENU);
		// Options returns to where it was opened from
		tap("MENU_play");
		back();
		await(MODE_TYPE.PAUSE);
		tap("PAUSE_options");
		backTo(MODE_TYPE.PAUSE);
		// Game over returns to the menu
		back();
		Device.gameOver();
		d.settle(1200);
		assertTrue(d.find("GAMEOVER_menu") != null);
		backTo(MODE_TYPE.MENU);
		assertTrue(d.find("Play") != null);
	}

	private void tap(String id) throws Exception {
		d.find(id).performClick();
		d.settle(0);
	}

	private void press(int key) throws Exception {
		d.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		d.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		d.settle(0);
	}

	private void back() throws Exception {
		press(KeyEvent.KEYCODE_BACK);
	}

	private void backTo(MODE_TYPE mode) throws Exception {
		back();
		assertEquals(mode, Main.p.MODE);
	}

	/** The game thread applies an asked pause at its next tick. */
	private void await(MODE_TYPE mode) throws Exception {
		for (int i = 0; i < 20 && Main.p.MODE != mode; i++) {
			d.settle(100);
		}
		assertEquals(mode, Main.p.MODE);
	}
}
