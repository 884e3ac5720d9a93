/*
 * Checks the themes screen. The list shows one row per theme this build turns on, with its
 * current, unlocked or locked state and its price. Tapping a row either chooses the theme, refuses
 * it with a toast naming the missing apples, or unlocks it when the apples suffice. The test gives
 * the player 250 apples, then tries a free theme, a too costly one and one that costs exactly the
 * balance. After each choice it checks the stored theme, the money left, the wallpaper the panel
 * draws, and the music of the next game. Media players are recorded in creation order before the
 * device starts.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.utils.MoneyManager;
import com.zendavel.utils.ThemeArray;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

	// Gallery ids 0..13
	private static final String[] NAMES = { "classic2", "dragon", "ocean", "winter", "dinos", "girly", "retro", "halloween",
		"cerise", "summer", "autumn", "classic", "christmas_1", "christmas_2" };
	/**
	 * Prices in apples by gallery id, aligned with NAMES; 0 needs no purchase.
	 */
	private static final int[] PRICES = { 0, 300, 250, 150, 400, 100, 200, 300, 100, 250, 150, 0, 0, 0 };

	private Device d;
	/**
	 * Media player shadows in creation order; the last one is the music now playing.
	 */
	private ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		d = Device.start();
	}

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void chooseAndUnlockThemes() throws Exception {
		MoneyManager.getInstance().addMoney(250);
		d.tap("Themes");
		assertEquals(MODE_TYPE.THEMES, Main.p.MODE);
		assertNotNull(d.find("250"));

		// One row per theme this build activates, locked ones with their price
		Resources res = d.main.getResources();
		String expected = "";
		for (int g = 0; g < NAMES.length; g++) {
			// A theme gets a row only if its bool resource theme_<name> is true. Gallery 0 is
			// current at the start, a price of 0 reads Unlocked, and any other price reads Locked
			// with the price.
			if (res.getBoolean(res.getIdentifier("theme_" + NAMES[g], "bool", d.main.getPackageName()))) {
				expected += NAMES[g] + " " + (g == 0 ? "Current theme" : PRICES[g] == 0 ? "Unlocked" : "Locked: " + PRICES[g] + " apples") + "\n";
			}
		}
		assertEquals(expected, rows());

		// An unlocked theme is chosen for free: the panel draws its wallpaper
		choose("classic");
		assertEquals("classic", PreferencesManager.getInstance().getCurrentThemeName());
		assertEquals(wallpaper(R.drawable.wallpaper_classic), d.frame().getPixel(400, 240));
		// Choosing an unlocked theme costs nothing, so all 250 apples remain.
		assertEquals(250, MoneyManager.getInstance().getMoneyAmount());

		// Too few apples: how many are missing, and the theme stays locked
		choose("dinos");
		// dinos costs 400, so 400 − 250 = 150 apples are missing; the lock, the money and the
		// current theme are unchanged.
		assertEquals("You need 150 more apples to unlock the dinos theme!", ShadowToast.getTextOfLatestToast());
		assertFalse(ThemeArray.getInstance().getThemeByGalleryId(4).isUnlocked());
		assertEquals(250, MoneyManager.getInstance().getMoneyAmount());
		assertEquals("classic", PreferencesManager.getInstance().getCurrentThemeName());

		// Exactly the price: unlocked, paid and chosen; wallpaper and wave follow
		choose("summer");
		assertTrue(ThemeArray.getInstance().getThemeByGalleryId(9).isUnlocked());
		// summer costs 250, exactly the balance, so it is unlocked and paid down to 0, and the
		// counter shows 0.
		assertEquals(0, MoneyManager.getInstance().getMoneyAmount());
		assertNotNull(d.find("0"));
		assertTrue(rows().contains("summer Current theme\n"));
		assertEquals(wallpaper(R.drawable.wallpaper_summer), d.frame().getPixel(400, 240));
		// The panel's _gWave field is read by reflection and must be set after the switch to
		// summer.
		assertNotNull(Device.field(Main.p, "_gWave"));

		d.tap("Back");
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);

		// The game plays the theme's music
		d.tap("Play");
		// The last created player holds the summer theme's music.
		assertEquals(R.raw.music_summer, players.get(players.size() - 1).getSourceResId());
	}

	/**
	 * Builds each row's view from the adapter and joins its name and status texts, one line per
	 * row, in list order.
	 */
	private String rows() {
		ListView list = (ListView) d.find("THEMES_list");
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows += ((TextView) row.findViewById(R.id.THEMES_item_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.THEMES_item_status)).getText() + "\n";
		}
		return rows;
	}

	/** Taps the row of this theme. */
	private void choose(String name) throws InterruptedException {
		ListView list = (ListView) d.find("THEMES_list");
		// Treats index i of ThemeArray.themes as list row i and keeps the last index whose
		// drawable name matches; if none matches, position stays -1.
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (ThemeArray.getInstance().themes.get(i).drawable_name.equals(name)) {
				position = i;
			}
		}
		// Clicks through the list's item-click path with the row's view, then calls settle(100) so
		// the choice takes effect before the checks.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		d.settle(100);
	}

	private int wallpaper(int id) {
		// Decodes the drawable and returns its top-left pixel, which is compared with the centre
		// pixel of the drawn frame.
		return BitmapFactory.decodeResource(d.main.getResources(), id).getPixel(0, 0);
	}
}
