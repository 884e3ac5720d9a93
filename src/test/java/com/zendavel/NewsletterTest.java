package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;
import com.zendavel.fragments.GameOver_F;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.utils.DataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsletterTest {

	private Device d;

	@Before
	public void start() throws Exception {
		d = Device.start();
	}

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void subscribeFromPause() throws Exception {
		d.tap("Play");
		d.key(KeyEvent.KEYCODE_MENU);
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		// The Pause screen offers one notification at random: pause again until it is the newsletter
		for (int i = 0; i < 60 && d.find("NEWSNOTIF_bt_newsletter") == null; i++) {
			showPause();
		}
		d.tap("NEWSNOTIF_bt_newsletter");
		assertEquals(MODE_TYPE.NEWSLETTER, Main.p.MODE);

		// Empty or malformed: a message, and the screen stays
		EditText email = (EditText) d.find("NEWSLETTER_email");
		for (String bad : new String[] { "", "me@example" }) {
			int toasts = ShadowToast.shownToastCount();
			email.setText(bad);
			d.tap("NEWSLETTER_subscribe");
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
			assertEquals(MODE_TYPE.NEWSLETTER, Main.p.MODE);
		}
		assertNull(shadowOf(d.main).getNextStartedActivity());

		// A good address is mailed to the list; subscribed, back to Pause
		email.setText(" me@example.com ");
		d.tap("NEWSLETTER_subscribe");
		Intent mail = shadowOf(d.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:newsletter@example.com", mail.getDataString());
		assertEquals("me@example.com", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(PreferencesManager.getInstance().getNewsletterSubscribed());
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);

		// Once subscribed neither Pause nor Game over offers it (with every theme unlocked, Pause
		// would offer it one time in two, else the Christmas edition: now always the latter)
		for (int g = 0; g < 14; g++) {
			DataBase.getInstance().unlockTheme(g);
		}
		for (int i = 0; i < 6; i++) {
			showPause();
			assertNull(d.find("NEWSNOTIF_bt_newsletter"));
			assertNotNull(d.find("NOTIFXMAS_bt_play"));
		}
		// Game over shown again and again: unsubscribed, one in twenty would offer it after 15 games
		for (int i = 0; i < 15; i++) {
			DataBase.getInstance().insertScore("Ann", 10, 1, 1, 0, 1000);
		}
		for (int i = 0; i < 30; i++) {
			d.main.getSupportFragmentManager().beginTransaction().replace(R.id.layout, new GameOver_F()).commit();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		}
	}

	/** The Pause screen shown again, as a new pause shows it. */
	private void showPause() throws InterruptedException {
		Thread.sleep(2);
		d.main.setMode(MODE_TYPE.PAUSE);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
