package com.zendavel;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.utils.Crypting;
import com.zendavel.utils.MoneyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14: apples earned in a game are banked on pause and on game over, stored with their hash.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	private Device d;

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void applesBankedOnPauseAndGameOver() throws Exception {
		d = Device.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(d.main);
		d.tap("Play");
		Device.quiet();
		// In the top left corner no apple can appear under the head.
		d.tilt(-3, -3, 9.8f);
		d.settle();

		d.eat("_gGoodApple");
		assertEquals("1", d.text("GAME_money"));
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		assertEquals(1, prefs.getInt("money", -1));
		assertEquals(Crypting.DSC("1"), prefs.getString("moneyhash", null));

		d.tilt(0, 0, 9.8f);
		d.tap("Resume");
		d.eat("_gGoodApple");
		assertEquals("2", d.text("GAME_money"));
		Device.enemyOnHead();
		d.settle(1500);
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
		assertEquals("2", d.text("GAMEOVER_tv_money"));
		assertEquals(Crypting.DSC("2"), prefs.getString("moneyhash", null));

		// An amount changed without its hash reads as none, and is reset.
		prefs.edit().putInt("money", 500).commit();
		d.tap("GAMEOVER_restart");
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		assertEquals("0", d.text("GAME_money"));
		assertEquals(0, prefs.getInt("money", -1));
		assertEquals(0, MoneyManager.getInstance().getMoneyAmount());
	}
}
