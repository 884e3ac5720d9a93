/*
 * Checks the tweet screen, reached from scores and from game over. The tests cover the text it
 * prefills with a score, and the chooser that opens the tweet page with that text percent-encoded.
 * They also cover the refusal of a blank text and Back returning to the screen the tweet was
 * opened from. setUp starts the device and stores a best score of 1234 before each test.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	private Device d;

	@Before
	public void start() throws Exception {
		d = Device.start();
		DataBase.getInstance().insertScore("Ann", 1234, 5, 5, 0, 60000);
	}

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void tweetBestScoreFromScores() throws Exception {
		d.tap("Scores");
		d.tap("Twitter");
		assertEquals(MODE_TYPE.TWITTER, Main.p.MODE);
		EditText text = (EditText) d.find("TWITTER_text");
		assertEquals("I just scored 1234 points in Grub! Can you beat me?", text.getText().toString());

		// The browser opens the tweet page with the encoded text
		d.tap("Tweet");
		Intent chooser = shadowOf(d.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Spaces become %20 and the question mark becomes %3F, while the exclamation mark stays as
		// it is.
		assertEquals("https://twitter.com/intent/tweet?text=I%20just%20scored%201234%20points%20in%20Grub!%20Can%20you%20beat%20me%3F",
				view.getDataString());

		// Nothing to tweet: refused with a message
		text.setText("  ");
		d.tap("Tweet");
		assertEquals("Write something to tweet first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d.main).getNextStartedActivity());

		d.tap("Back");
		assertEquals(MODE_TYPE.SCORES, Main.p.MODE);
	}

	@Test
	public void tweetFromGameOverIsThisGamesScore() throws Exception {
		d.tap("Play");
		// The score change and the game over happen under the holder's lock; settle(1500) then
		// lets the game over screen appear.
		synchronized (Main.p.getHolder()) {
			GameStats.getInstance().modifyScore(770, false);
			Device.gameOver();
		}
		d.settle(1500);
		d.tap("GAMEOVER_twitter");
		assertEquals(MODE_TYPE.TWITTER, Main.p.MODE);
		// From game over, the tweet carries this game's 770, not the stored best of 1234.
		assertEquals("I just scored 770 points in Grub! Can you beat me?", d.text("TWITTER_text"));
		d.tap("Back");
		// Back returns to game over, the screen the tweet screen was opened from.
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
	}
}
