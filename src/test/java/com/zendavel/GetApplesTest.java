package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tapjoy.TapPoints;
import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.utils.MoneyManager;
import com.zendavel.utils.TapjoyApplesUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetApplesTest {

	private Device d;

	@Before
	public void start() throws Exception {
		d = Device.start();
		d.tap("Themes");
		d.tap("Get apples");
		assertEquals(MODE_TYPE.GETAPPLES, Main.p.MODE);
	}

	@After
	public void stop() {
		d.stop();
	}

	@Test
	public void offersAndCollect() throws Exception {
		// The offer wall opens; the stand-in pays nothing
		d.tap("Free apples");
		assertEquals("No offers available", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MoneyManager.getInstance().getMoneyAmount());

		// Points earned on the wall become apples when the game comes back, and are spent there
		TapPoints.give(120);
		comeBack();
		assertEquals(MODE_TYPE.GETAPPLES, Main.p.MODE);
		assertNotNull(d.find("120"));
		assertEquals(120, MoneyManager.getInstance().getMoneyAmount());
		assertEquals(0, TapPoints.left());
		// The same balance reported again before its spend went through: that spend is refused
		TapjoyApplesUpdater.getInstance().getUpdatePoints("apples", 120);
		assertEquals(120, MoneyManager.getInstance().getMoneyAmount());

		d.tap("Themes");
		assertEquals(MODE_TYPE.THEMES, Main.p.MODE);
		assertNotNull(d.find("120"));
	}

	@Test
	public void backReturnsThroughThemesToMenu() throws Exception {
		d.tap("Back");
		assertEquals(MODE_TYPE.THEMES, Main.p.MODE);
		d.tap("Back");
		assertEquals(MODE_TYPE.MENU, Main.p.MODE);
	}

	/** Leaving for the offer wall and coming back: the activity pauses and resumes, the surface comes back. */
	private void comeBack() throws InterruptedException {
		d.controller.pause().resume();
		d.surface();
	}
}
