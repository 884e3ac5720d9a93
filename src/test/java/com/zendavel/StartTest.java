package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.View;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.android.R;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.utils.DataBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: the start, the menu over the current theme's wallpaper, the ads, the accelerometer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String NO_ACCELEROMETER = "Error: Accelerometer is not working";
	private Device d;

	@After
	public void tearDown() {
		d.stop();
	}

	@Test
	public void startShowsMenuOverThemeWallpaperWithAdsInMenuAndGameOverOnly() throws Exception {
		// A chosen theme (classic, gallery 11) is kept over the default one (classic2)
		chooseTheme(11);
		d = Device.start();
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
		assertEquals(MODE_TYPE.LOADING, Main.p.MODE_PREVIOUS);
		assertTrue(d.find("Play") != null);
		assertFalse(d.screen().contains(NO_ACCELEROMETER));
		int wallpaper = BitmapFactory.decodeResource(d.main.getResources(), R.drawable.wallpaper_classic).getPixel(8, 12);
		assertNotEquals(BitmapFactory.decodeResource(d.main.getResources(), R.drawable.wallpaper_classic2).getPixel(8, 12), wallpaper);
		Bitmap frame = d.frame();
		assertEquals(wallpaper, frame.getPixel(400, 240));
		assertEquals(wallpaper, frame.getPixel(799, 479));

		View ad = d.main.findViewById(R.id.ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
		d.tap("Play");
		assertEquals(View.GONE, ad.getVisibility());
		// The game ends as when an enemy touches the head
		Device.gameOver();
		d.settle(0);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void noAccelerometerShowsDialog() throws Exception {
		d = Device.start(false);
		assertTrue(d.screen().contains(NO_ACCELEROMETER));
	}

	/** Stores the theme as Themes does, before the start (the game's singletons may hold an earlier test's context). */
	static void chooseTheme(int galleryId) {
		Context app = RuntimeEnvironment.getApplication();
		DataBase.getInstance().open(app);
		int themeId = DataBase.getInstance().getThemeId(galleryId);
		DataBase.getInstance().close();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(PreferencesManager.DG_PREFS_THEME, themeId).commit();
	}
}
