/*
 * Checks the database under Robolectric: each test opens the shared instance on the test
 * application first and closes it afterwards. One test inserts twelve games and compares the
 * top-ten list and every total; the other checks which themes start unlocked and that an unlock
 * survives a reopen.
 */
package com.zendavel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendavel.utils.DataBase;
import com.zendavel.utils.Theme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

	private DataBase db = DataBase.getInstance();

	@Before
	public void open() {
		db.open(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void scoresAndTotals() {
		// Nothing saved yet: 0 and no list
		assertEquals(0, db.getHighScore());
		assertEquals(0, db.getScores().length);
		assertEquals("0:00:00", db.getTotalPlayTime());

		// Twelve games, scores 100..1200 in mixed order
		for (int i = 0; i < 12; i++) {
			// Because 5 and 12 share no factor, (i * 5) % 12 hits each of 0..11 once, so the
			// scores are 100..1200 once each, in mixed order; i = 1 gives 600.
			int score = (i * 5) % 12 * 100 + 100;
			db.insertScore("P" + score, score, i, 2, i, i == 0 ? 423000 : 300000);
		}
		String[] best = new String[10];
		for (int k = 0; k < 10; k++) {
			best[k] = "P" + (1200 - k * 100) + ": " + (1200 - k * 100);
		}
		assertArrayEquals(best, db.getScores());
		assertEquals(1200, db.getHighScore());
		assertEquals(12, db.getTotalGamesPlayed());
		// max_length is i, up to 11; apples sum to 12 × 2 = 24; enemies 0+…+11 = 66; play time
		// 423000 + 11 × 300000 = 3723000 ms = 1:02:03, the longest being 423000 ms = 0:07:03.
		assertEquals(11, db.getMaxLength());
		assertEquals(24, db.getApplesEaten());
		assertEquals(66, db.getEnemiesKilled());
		assertEquals("1:02:03", db.getTotalPlayTime());
		assertEquals("0:07:03", db.getLongestPlayTime());
	}

	@Test
	public void themeRows() {
		// Only the free themes start unlocked
		for (int g = 0; g < 14; g++) {
			// A theme starts unlocked exactly when its price is 0, for all 14 gallery ids.
			assertEquals("gallery " + g, db.getThemePrice(g) == 0, new Theme(g).isUnlocked());
		}
		assertFalse(new Theme(Theme.THEME_DRAGON).isUnlocked());

		// An unlock is kept when the database is opened again
		db.unlockTheme(Theme.THEME_DRAGON);
		assertTrue(new Theme(Theme.THEME_DRAGON).isUnlocked());
		db.close();
		// Reopening reads the existing file without running onCreate again, so the stored unlock
		// hash is still there.
		db.open(RuntimeEnvironment.getApplication());
		assertTrue(new Theme(Theme.THEME_DRAGON).isUnlocked());
		assertFalse(new Theme(Theme.THEME_OCEAN).isUnlocked());
	}
}
