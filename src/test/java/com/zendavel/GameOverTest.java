/*
 * Drives the game-over flow of the running app under Robolectric. Before each test a fresh Device
 * starts. Each test plays until an enemy lands on the grub's head. It then checks what the
 * game-over screen shows, and how Menu, Restart, Back and the share buttons save the score and
 * where they lead. gameOverBeforeItsScreen returns once the mode is GAMEOVER but before the
 * screen's views exist, and gameOver lets that wait pass with settle. Saved scores are read back
 * from DataBase, so a single saved entry proves a single save.
 */
package com.zendavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.MoneyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

	private Device d;

	@Before
	public void setUp() throws Exception {
		d = Device.start();
	}

	@After
	public void tearDown() {
		d.stop();
	}

	/** Plays a game that scores this much and ends on an enemy; the screen comes 1 s later. */
	private void gameOver(int score) throws Exception {
		gameOverBeforeItsScreen(score);
		d.settle();
	}

	private void gameOverBeforeItsScreen(int score) throws Exception {
		// Play is tapped only from the menu; after Restart the game is already running, so the tap
		// is skipped.
		if (Main.p.MODE == MODE_TYPE.MENU) {
			d.tap("Play");
		}
		// The stats change is made under the surface holder's lock, as the game state touched by
		// the game thread is elsewhere.
		synchronized (Main.p.getHolder()) {
			GameStats.getInstance().modifyScore(score, false);
		}
		Device.enemyOnHead();
		d.settle(300);
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
		// The mode has switched but the screen is not shown yet; that window is what the Back and
		// leave cases use.
		assertNull(d.find("GAMEOVER_menu"));
	}

	@Test
	public void gameOverShowsTheScoreAndMenuSavesItOnce() throws Exception {
		gameOver(340);
		// Nothing was saved before this game, so the high score reads 0, and an empty name is
		// saved as Player.
		assertEquals("340", d.text("score"));
		assertEquals("0", d.text("highscore"));
		assertEquals("", d.text("username"));
		d.tap("Menu");
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
		assertArrayEquals(new String[] { "Player: 340" }, DataBase.getInstance().getScores());
	}

	@Test
	public void backOrLeavingBeforeTheScreenComes() throws Exception {
		// Back in the second before the screen: the menu stays
		gameOverBeforeItsScreen(0);
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
		assertNull(d.find("GAMEOVER_menu"));
		assertNotNull(d.find("Play"));

		// Leaving in that second: no crash, and the screen comes on coming back
		gameOverBeforeItsScreen(0);
		// The delayed screen's time passes while the activity is stopped; restart, resume and a
		// new surface bring it back.
		d.controller.pause().stop();
		d.settle();
		d.controller.restart().resume();
		// A tilt to portrait before the screen's views exist
		d.tilt(9, 0, 0);
		d.surface();
		d.settle();
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
		d.tilt(9, 0, 0);
		// The second portrait tilt comes after the screen's views exist, and Restart must stay
		// disabled.
		assertFalse(((Button) d.find("GAMEOVER_restart")).isEnabled());
	}

	@Test
	public void restartSavesUnderTheTypedNameAndTheNextGameShowsIt() throws Exception {
		gameOver(340);
		((EditText) d.find("username")).setText(" Ann ");
		d.tap("Restart");
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		assertEquals(0, GameStats.getInstance().getScore());
		// Restart saves the score before the new game, whose score starts again at 0.
		assertArrayEquals(new String[] { "Ann: 340" }, DataBase.getInstance().getScores());
		gameOver(20);
		assertEquals("20", d.text("score"));
		assertEquals("340", d.text("highscore"));
		assertEquals("Ann", d.text("username"));
		d.tap("Menu");
		// The second game is saved under the remembered name without retyping it.
		assertArrayEquals(new String[] { "Ann: 340", "Ann: 20" }, DataBase.getInstance().getScores());
	}

	@Test
	public void sharesNeedANetworkAndSaveTheScoreOnce() throws Exception {
		gameOver(340);
		ConnectivityManager manager = (ConnectivityManager) GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		// With no active network each share only shows a toast and starts nothing, and the
		// games-played total of 0 shows no score was saved.
		connectivity.setActiveNetworkInfo(null);
		for (String share : new String[] { "Facebook", "Twitter", "E-mail" }) {
			d.find(share).performClick();
			assertEquals("Please check your Internet connection", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(d.main).getNextStartedActivity());
		assertEquals(0, DataBase.getInstance().getTotalGamesPlayed());

		connectivity.setActiveNetworkInfo(network);
		d.find("Facebook").performClick();
		// The started activity carries the real share intent in EXTRA_INTENT.
		Intent page = shadowOf(d.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.facebook.com/sharer.php") && page.getDataString().contains("340"));
		d.find("E-mail").performClick();
		Intent mail = shadowOf(d.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("340"));
		d.tap("Twitter");
		assertEquals(MODE_TYPE.TWITTER, Main.p.MODE);
		// Three shares, and the score is still saved exactly once.
		assertArrayEquals(new String[] { "Player: 340" }, DataBase.getInstance().getScores());
	}

	@Test
	public void applesCounterLeadsToThemes() throws Exception {
		MoneyManager.getInstance().addMoney(12);
		gameOver(0);
		assertEquals("12", d.text("GAMEOVER_tv_money"));
		d.tap("GAMEOVER_ll_money");
		assertEquals(MODE_TYPE.THEMES, Main.p.MODE);
	}
}
