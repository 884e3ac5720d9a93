/*
 * Checks the scores screen against rows inserted straight into the game's database. The tests
 * cover the empty state, the statistics summed over all games, the list of the ten best scores,
 * and the buttons that share the best score. Facebook and e-mail start an activity through a
 * chooser, while Twitter switches the panel to its own screen. With no active network, each of the
 * three only shows a toast. setUp starts the device and tearDown stops it.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.fragments.Twitter_F;
import com.zendavel.utils.DataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	private Device d;

	@Before
	public void setUp() throws Exception {
		d = Device.start();
	}

	@After
	public void tearDown() {
		d.stop();
	}

	private void assertShown(String... texts) {
		String screen = d.screen();
		for (String text : texts) {
			// In the dump from d.screen(), each visible text follows a closing bracket and ends
			// its line, so a text that is only a prefix of a longer one does not match.
			assertTrue(text + " in\n" + screen, screen.contains("] " + text + "\n"));
		}
	}

	@Test
	public void noScoreYet() throws Exception {
		d.tap("Scores");
		assertEquals(MODE_TYPE.SCORES, Main.p.MODE);
		assertShown("No score yet", "Games played: 0", "Longest grub: 0", "Total play time: 0:00:00");
		assertFalse(d.main.findViewById(com.zendavel.android.R.id.SCORES_list).isShown());
		d.tap("Menu");
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
	}

	@Test
	public void statsAndTheTenBestScores() throws Exception {
		for (int i = 0; i <= 10; i++) {
			// Eleven games, i from 0 to 10: the two i columns give a longest grub of 10 and
			// 0+1+…+10 = 55 apples eaten. The constant 1 adds up to 11 enemies, and i minutes per
			// game give 55 minutes in all, with 10 the longest.
			DataBase.getInstance().insertScore("P" + i, i * 100, i, i, 1, 60000 * i);
		}
		d.tap("Scores");
		assertShown("Longest grub: 10", "Apples eaten: 55", "Enemies killed: 11", "Total play time: 0:55:00", "Longest game: 0:10:00",
				"Games played: 11");
		assertNull(d.find("No score yet"));
		ListAdapter list = ((ListView) d.find("SCORES_list")).getAdapter();
		// Only ten rows are listed, best first, so P0 with 0 points drops out and P1 comes last.
		assertEquals(10, list.getCount());
		assertEquals("P10: 1000", list.getItem(0));
		assertEquals("P1: 100", list.getItem(9));
	}

	@Test
	public void sharesTheBestScore() throws Exception {
		DataBase.getInstance().insertScore("Ann", 900, 4, 3, 1, 1000);
		DataBase.getInstance().insertScore("Bob", 200, 4, 3, 1, 1000);
		d.tap("Scores");
		d.find("Facebook").performClick();
		Intent page = shadowOf(d.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The sharer link must carry the best score, 900, not the 200 of the later game.
		assertTrue(page.getDataString(), page.getDataString().startsWith("https://www.facebook.com/sharer.php") && page.getDataString().contains("900"));
		d.find("E-mail").performClick();
		Intent mail = shadowOf(d.main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("My best score in Grub is 900 points!"));

		ConnectivityManager manager = (ConnectivityManager) GrubApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		// With no active network, each share button refuses with the same toast: three toasts, no
		// activity started, and the screen stays on scores.
		connectivity.setActiveNetworkInfo(null);
		for (String share : new String[] { "Facebook", "Twitter", "E-mail" }) {
			d.find(share).performClick();
			assertEquals("Please check your Internet connection", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(3, ShadowToast.shownToastCount());
		assertNull(shadowOf(d.main).getNextStartedActivity());
		assertEquals(MODE_TYPE.SCORES, Main.p.MODE);

		connectivity.setActiveNetworkInfo(network);
		// With the network back, Twitter opens the in-app tweet screen, which receives the best
		// score as text.
		d.tap("Twitter");
		assertEquals(MODE_TYPE.TWITTER, Main.p.MODE);
		assertEquals("900", Twitter_F.mScore);
	}
}
