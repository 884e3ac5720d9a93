package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.graphics.Graphic;
import com.zendavel.graphics.GraphicEnemy;
import com.zendavel.graphics.GraphicGrubTail;
import com.zendavel.graphics.GraphicHedgehog;
import com.zendavel.graphics.GraphicLadybug;
import com.zendavel.prefs.PreferencesManager;
import com.zendavel.tween.Tween;
import com.zendavel.tween.TweenListener;
import com.zendavel.utils.Collisions;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;
import com.zendavel.utils.ToolsMaths;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: enemies come in from the borders, cut the tail, end the game, and die to the ladybug's
 * invincibility; the wave themes end the game too.
 */
@RunWith(RobolectricTestRunner.class)
public class EnemiesTest {

	private Device d;

	@After
	public void stop() {
		if (d != null) {
			d.stop();
		}
	}

	@Test
	public void hedgehogEntersCutsTailAndEndsGame() throws Exception {
		play();
		List<GraphicEnemy> enemies = Device.enemies();
		synchronized (Main.p.getHolder()) {
			Device.set(Main.p, "timeToDrawEnemy", 0L);
		}
		d.settle(100);
		GraphicEnemy hedgehog;
		synchronized (Main.p.getHolder()) {
			Device.set(Main.p, "timeToDrawEnemy", Long.MAX_VALUE);
			assertEquals(1, enemies.size());
			hedgehog = enemies.get(0);
			assertEquals("hedgehog", hedgehog.type);
			assertFalse(hedgehog.onScreen);
			// Still crossing its border, shown by the indicator pinned on that border.
			Graphic.GCoordinates at = hedgehog.getCoordinates(), indic = hedgehog._gIndic.getCoordinates();
			float[][] outside = { { -at.mX, 0 }, { at.mX + hedgehog.width - 800, 800 - hedgehog._gIndic.width },
					{ -at.mY, 0 }, { at.mY + hedgehog.height - 480, 480 - hedgehog._gIndic.height } };
			int border = hedgehog.mStartBorder;
			assertTrue(outside[border][0] > 0);
			assertEquals(outside[border][1], border < 2 ? indic.mX : indic.mY, 0);
			assertEquals(border < 2 ? at.getYCenter() : at.getXCenter(), border < 2 ? indic.getYCenter() : indic.getXCenter(), 0);
		}
		d.settle();
		assertTrue(hedgehog.onScreen);

		// Head at (400, 240), two segments to its right, the third below it; the hedgehog stopped
		// on the second segment, clear of the others: the tail is cut there.
		synchronized (Main.p.getHolder()) {
			place(Main.p._gGrubTail.get(0), 460, 240);
			place(Main.p._gGrubTail.get(1), 520, 240);
			place(Main.p._gGrubTail.get(2), 400, 300);
			place(hedgehog, 490, 240);
		}
		d.settle(300);
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		assertEquals(1, Main.p._gGrubTail.size());

		synchronized (Main.p.getHolder()) {
			place(hedgehog, 400, 240);
		}
		d.settle(300);
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
		assertTrue(Main.p._gGrubTail.isEmpty());
		assertNotNull(d.find("GAME_score"));
		d.settle();
		assertNotNull(d.find("GAMEOVER_restart"));
		// The grub's explosion has played out.
		assertTrue(((List<?>) Device.field(Main.p, "_explosions")).isEmpty());
	}

	@Test
	public void ladybugGivesInvincibility() throws Exception {
		play();
		GraphicLadybug ladybug = (GraphicLadybug) Device.field(Main.p, "_gLadybug");
		synchronized (Main.p.getHolder()) {
			ladybug.visible = true;
			place(ladybug, 400, 240);
		}
		d.settle(300);
		assertTrue(Main.p.invincible);
		assertFalse(ladybug.visible);
		View bar = d.find("GAME_progressbar");
		assertEquals(View.VISIBLE, bar.getVisibility());

		// Enemies touching the head die, each worth 30 times the combo.
		for (int score : new int[] { 30, 90 }) {
			Device.enemyOnHead();
			d.settle(300);
			assertTrue(Device.enemies().isEmpty());
			assertEquals(score, GameStats.getInstance().getScore());
		}
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		assertEquals(2, GameStats.getInstance().getEnemiesKilled());

		d.settle(2500);
		assertFalse(Main.p.invincible);
		assertEquals(1, Main.p.enemyCombo);
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void dinosWaveEndsTheGame() throws Exception {
		d = Device.start();
		PreferencesManager.getInstance().setTheme(DataBase.getInstance().getThemeId(4));
		synchronized (Main.p.getHolder()) {
			Main.p.reloadCurrentTheme();
		}
		play();
		// At the top edge the waiting wave does not reach the head.
		d.tilt(-3, 0, 9.8f);
		d.settle();
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		synchronized (Main.p.getHolder()) {
			Device.set(Device.field(Main.p, "_gWave"), "timeToNextWave", 0L);
		}
		for (int i = 0; i < 30 && Main.p.MODE == MODE_TYPE.GAME; i++) {
			d.settle(100);
		}
		assertEquals(MODE_TYPE.GAMEOVER, Main.p.MODE);
	}

	/** A wave's move paused and resumed with the game ends once: a finished one stays finished. */
	@Test
	public void waveMoveEndsOnceThroughAPause() throws Exception {
		final List<String> ends = new ArrayList<String>();
		TweenListener listener = new TweenListener() {
			public void onTweenEnd(String name) {
				ends.add(name);
			}
		};
		Tween running = new Tween(0, 10, System.currentTimeMillis(), 50, Tween.TYPE_LINEAR, listener, "step1");
		Tween finished = new Tween(0, 10, System.currentTimeMillis(), 1, Tween.TYPE_LINEAR, listener, "step3");
		Thread.sleep(5);
		assertEquals(10, finished.step(), 0);
		for (Tween tween : new Tween[] { running, finished }) {
			tween.onPause();
			tween.onResume(5);
		}
		Thread.sleep(60);
		assertEquals(10, running.step(), 0);
		assertEquals(10, finished.step(), 0);
		assertEquals("[step3, step1]", ends.toString());
	}

	/** Enemies come in from each border, bounce off the edges, and bounce off each other. */
	@Test
	public void enemiesEnterAndBounce() throws Exception {
		d = Device.start();
		for (int border = 0; border < 4; border++) {
			GraphicEnemy enemy = new GraphicHedgehog(1, border, 800, 480, 0.7f, 16, 16);
			Graphic.GCoordinates at = enemy.getCoordinates();
			float[] outside = { -at.mX, at.mX + 40 - 800, -at.mY, at.mY + 40 - 480 };
			assertEquals(40, outside[border], 0);
			float[] inward = { enemy.getSpeed().getXDirection(), -enemy.getSpeed().getXDirection(), enemy.getSpeed().getYDirection(),
					-enemy.getSpeed().getYDirection() };
			assertTrue(inward[border] > 2);
			int steps = 0;
			while (!enemy.onScreen && steps++ < 20) {
				enemy.update(800, 480);
			}
			assertTrue("border " + border, enemy.onScreen);
			for (int i = 0; i < 2000; i++) {
				enemy.update(800, 480);
				assertTrue(at.mX > -6 && at.mX + 40 < 806 && at.mY > -6 && at.mY + 40 < 486);
			}
		}

		GraphicEnemy a = place(new GraphicHedgehog(1, 0, 800, 480, 0.7f, 16, 16), 100, 100);
		GraphicEnemy b = place(new GraphicHedgehog(1, 0, 800, 480, 0.7f, 16, 16), 130, 100);
		a.getSpeed().setXDirection(3);
		b.getSpeed().setXDirection(-1);
		assertTrue(ToolsMaths.checkCollision(a, b));
		Collisions.collisionAnimatedGraphics(a, b);
		assertEquals(40, b.getCoordinates().getXCenter() - a.getCoordinates().getXCenter(), 0.01);
		assertEquals(-1, a.getSpeed().getXDirection(), 0.01);
		assertEquals(3, b.getSpeed().getXDirection(), 0.01);

		// Every heading has its drawn rotation.
		Map<?, ?> rotations = (Map<?, ?>) Device.field(Main.p, "_bmpCacheHedgehogRotations");
		for (int heading = 0; heading < 360; heading++) {
			assertTrue(rotations.containsKey(ToolsMaths.roundX(heading, Main.p.getCacheStep())));
		}
	}

	/** Starts a game with no apples and no enemies coming. */
	private void play() throws Exception {
		if (d == null) {
			d = Device.start();
		}
		d.tap("Play");
		Device.quiet();
	}

	/** Stops the graphic with its centre there. */
	private static <T extends Graphic> T place(T graphic, float x, float y) {
		graphic.getCoordinates().setXCenter(x);
		graphic.getCoordinates().setYCenter(y);
		if (graphic.getSpeed() != null) {
			graphic.getSpeed().setXDirection(0);
			graphic.getSpeed().setYDirection(0);
		}
		return graphic;
	}
}
