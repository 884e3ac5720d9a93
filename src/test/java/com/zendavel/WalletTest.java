package com.zendavel;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.graphics.Graphic;
import com.zendavel.graphics.GraphicApple;
import com.zendavel.graphics.GraphicEnemy;
import com.zendavel.graphics.GraphicHedgehog;
import com.zendavel.utils.Crypting;
import com.zendavel.utils.MoneyManager;

import java.lang.reflect.Field;
import java.util.List;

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
		// No enemy and no apple comes unless placed here.
		synchronized (Main.p.getHolder()) {
			set("timeToDrawEnemy", Long.MAX_VALUE);
			for (String apple : new String[] { "_gGoodApple", "_gBadApple", "_gSuperApple", "_gSuperBadApple" }) {
				((GraphicApple) field(apple)).prepareNextApple(Integer.MAX_VALUE);
			}
		}
		// In the top left corner no apple can appear under the head.
		d.tilt(-3, -3, 9.8f);
		d.settle();

		eatGoodApple();
		assertEquals("1", text("GAME_money"));
		d.key(KeyEvent.KEYCODE_BACK);
		assertEquals(MODE_TYPE.PAUSE, Main.p.MODE);
		assertEquals(1, prefs.getInt("money", -1));
		assertEquals(Crypting.DSC("1"), prefs.getString("moneyhash", null));

		d.tilt(0, 0, 9.8f);
		d.tap("Resume");
		eatGoodApple();
		assertEquals("2", text("GAME_money"));
		synchronized (Main.p.getHolder()) {
			Graphic head = (Graphic) field("_gGrubHead");
			GraphicEnemy enemy = new GraphicHedgehog(Main.p.d, 0, 800, 480, 0.7f, 16, 16);
			enemy.getCoordinates().setXCenter(head.getCoordinates().getXCenter());
			enemy.getCoordinates().setYCenter(head.getCoordinates().getYCenter());
			enemies().add(enemy);
		}
		d.settle(1500);
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
		assertEquals("2", text("GAMEOVER_tv_money"));
		assertEquals(Crypting.DSC("2"), prefs.getString("moneyhash", null));

		// An amount changed without its hash reads as none, and is reset.
		prefs.edit().putInt("money", 500).commit();
		d.tap("GAMEOVER_restart");
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		assertEquals("0", text("GAME_money"));
		assertEquals(0, prefs.getInt("money", -1));
		assertEquals(0, MoneyManager.getInstance().getMoneyAmount());
	}

	/** Puts a good apple on the head and waits for the game thread to eat it. */
	private void eatGoodApple() throws Exception {
		GraphicApple apple = (GraphicApple) field("_gGoodApple");
		Graphic head = (Graphic) field("_gGrubHead");
		synchronized (Main.p.getHolder()) {
			apple.visible = true;
			apple.timeToDrawApple = 0;
			apple.getCoordinates().setXCenter(head.getCoordinates().getXCenter());
			apple.getCoordinates().setYCenter(head.getCoordinates().getYCenter());
		}
		d.settle(300);
	}

	private String text(String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static List<GraphicEnemy> enemies() throws Exception {
		return (List<GraphicEnemy>) field("_gEnemies");
	}

	private static Object field(String name) throws Exception {
		Field field = Panel.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(Main.p);
	}

	private static void set(String name, Object value) throws Exception {
		Field field = Panel.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(Main.p, value);
	}
}
