/*
 * Checks the pause screen of a running game; setUp starts the simulated device and taps Play. The
 * game is paused by a touch, the Back key or the Menu key. The tests cover resuming without losing
 * score, a game over held back while paused, restarting, going to the menu, the apple counter that
 * leads to the themes screen, the tilt bands that disable Resume and Restart, and the single
 * notification shown on pause. Score changes made from the test are done while holding the panel's
 * surface holder as a lock.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.MoneyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {

	private Device d;

	@Before
	public void setUp() throws Exception {
		d = Device.start();
		d.tap("Play");
	}

	@After
	public void tearDown() {
		d.stop();
	}

	/**
	 * isShown is true only when the view and all its ancestors are visible, so a layout hidden
	 * through its parent counts as not shown.
	 */
	private boolean shown(int id) {
		return d.main.findViewById(id).isShown();
	}

	@Test
	public void touchInTheMiddleBackAndMenuPauseTheRules() throws Exception {
		// The score is raised under the holder's lock so that the check after Resume can tell
		// whether it was kept.
		synchronized (Main.p.getHolder()) {
			GameStats.getInstance().modifyScore(500, false);
		}
		// A touch near the left edge (x 40 of the 800-pixel-wide frame) leaves the game running; a
		// touch in the middle (x 400) pauses it.
		d.touch(40, 240);
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		d.touch(400, 240);
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		for (String button : new String[] { "Resume", "Restart", "Menu", "Options" }) {
			// The button text is the assertion message, so a failure names the button that was
			// disabled.
			assertTrue(button, d.find(button).isEnabled());
		}
		d.tap("Resume");
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		// An apple may have been eaten meanwhile, never the score lost.
		assertTrue(GameStats.getInstance().getScore() >= 500);
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		d.tap("Resume");
		d.key(KeyEvent.KEYCODE_MENU);
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		// Paused, an enemy on the head ends nothing until the game resumes.
		Device.enemyOnHead();
		// settle lets the game run on; the mode must stay PAUSE, and the game over only lands once
		// Resume is tapped.
		d.settle();
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		d.tap("Resume");
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
	}

	@Test
	public void restartMenuAndTheApplesCounter() throws Exception {
		synchronized (Main.p.getHolder()) {
			GameStats.getInstance().modifyScore(500, false);
		}
		d.key(KeyEvent.KEYCODE_BACK);
		d.tap("Restart");
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		// Restart begins a fresh game, so the 500 added earlier is gone.
		assertEquals(0, GameStats.getInstance().getScore());
		d.key(KeyEvent.KEYCODE_BACK);
		d.tap("Menu");
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
		// Money added while in the menu shows on the next pause screen's counter, and tapping that
		// counter opens the themes screen.
		MoneyManager.getInstance().addMoney(7);
		d.tap("Play");
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals("7", d.text("PAUSE_tv_money"));
		d.tap("PAUSE_ll_money");
		assertEquals(MODE_TYPE.THEMES, Main.p.MODE);
	}

	@Test
	public void tiltingAwayDisablesResumeAndRestart() throws Exception {
		d.key(KeyEvent.KEYCODE_BACK);
		Button resume = (Button) d.find("PAUSE_resume");
		Button restart = (Button) d.find("PAUSE_restart");
		// Between the two bands nothing changes.
		d.tilt(5.5f, 0, 0);
		assertTrue(resume.isEnabled());
		// A strong tilt of 9 on the first axis disables both buttons and blanks Resume's label. At
		// 5.5, between the bands, the earlier state is kept: enabled at first, disabled after the
		// tilt to 9.
		d.tilt(9, 0, 0);
		assertFalse(resume.isEnabled() || restart.isEnabled());
		assertEquals("", resume.getText().toString());
		d.tilt(5.5f, 0, 0);
		assertFalse(resume.isEnabled());
		// Lying flat, with gravity 9.8 on the third axis, restores both buttons and the label; a
		// tilt of -3 on the first axis disables them again.
		d.tilt(0, 0, 9.8f);
		assertTrue(resume.isEnabled() && restart.isEnabled());
		assertEquals("Resume", resume.getText().toString());
		d.tilt(-3, 0, 9.8f);
		assertFalse(resume.isEnabled() || restart.isEnabled());
	}

	@Test
	public void atMostOneNotificationWithItsButtons() throws Exception {
		MoneyManager.getInstance().addMoney(120);
		d.key(KeyEvent.KEYCODE_BACK);
		// After pausing with 120 apples, exactly one of these three notification layouts must be
		// visible.
		int[] notifications = { R.id.NOTIF_ll_layout, R.id.NEWSNOTIF_ll_layout, R.id.NOTIFXMAS_ll_layout };
		int count = 0;
		for (int id : notifications) {
			count += shown(id) ? 1 : 0;
		}
		assertEquals(1, count);
		// The locked theme's notice: the apples still missing, or that it can be unlocked.
		String notice = ((TextView) d.main.findViewById(R.id.NOTIF_tv_text)).getText().toString();
		// Groups 1 and 2 hold the missing apples and the theme name of the first form, and group 3
		// holds the theme name of the second form; whichever name group matched gives the theme.
		Matcher m = Pattern.compile("You need (\\d+) more apples to unlock the (\\w+) theme!|You can unlock the (\\w+) theme!").matcher(notice);
		assertTrue(notice, m.matches());
		int galleryId = 0;
		// Steps through gallery ids from 0 until one's drawable name equals the theme named in the
		// notice, to read that theme's price.
		while (!DataBase.getInstance().getThemeDrawableFromGalleryId(galleryId).equals(m.group(2) != null ? m.group(2) : m.group(3))) {
			galleryId++;
		}
		int price = DataBase.getInstance().getThemePrice(galleryId);
		// The first form must appear exactly when the price exceeds the 120 apples held, and then
		// its number is the difference: a price of 300 would show 180.
		assertEquals(notice, price > 120, m.group(1) != null);
		if (price > 120) {
			assertEquals(price - 120, Integer.parseInt(m.group(1)));
		}
		d.tap("Close");
		for (int id : notifications) {
			assertFalse(shown(id));
		}

		// Subscribed, with every theme unlocked: only the Christmas edition's notice.
		PreferencesManager.getInstance().setNewsletterSubscribed(true);
		// Gallery ids 0 to 13 are unlocked; together with the newsletter subscription, the next
		// pause leaves only the Christmas notice.
		for (int i = 0; i < 14; i++) {
			DataBase.getInstance().unlockTheme(i);
		}
		d.tap("Resume");
		d.key(KeyEvent.KEYCODE_BACK);
		assertTrue(shown(R.id.NOTIFXMAS_ll_layout));
		assertFalse(shown(R.id.NOTIF_ll_layout) || shown(R.id.NEWSNOTIF_ll_layout));
		d.tap("Get it");
		// Its Get it button opens the store page of the Christmas package through a VIEW intent.
		Intent store = shadowOf(d.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zendavel.androidchristmas", store.getDataString());
	}
}
