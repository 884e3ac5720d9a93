package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendavel.Panel.MODE_TYPE;
import com.zendavel.graphics.Graphic;
import com.zendavel.graphics.GraphicApple;
import com.zendavel.graphics.GraphicBadApple;
import com.zendavel.graphics.GraphicGrubHead;
import com.zendavel.graphics.GraphicGrubTail;
import com.zendavel.graphics.RotateAnim;
import com.zendavel.utils.Collisions;
import com.zendavel.utils.GameStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: Play starts a game whose rules run on the game thread.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private Device d;

	@After
	public void stop() {
		if (d != null) {
			d.stop();
		}
	}

	@Test
	public void playTiltAndEatApples() throws Exception {
		d = Device.start();
		d.tap("Play");
		assertEquals(MODE_TYPE.GAME, Main.p.MODE);
		GraphicGrubHead head = (GraphicGrubHead) Device.field(Main.p, "_gGrubHead");
		assertEquals(400, head.getCoordinates().getXCenter(), 0);
		assertEquals(3, Main.p._gGrubTail.size());
		Device.quiet();

		// Tilted toward the top left corner: the head goes there and stops 20 px past the edges,
		// where no new apple can appear; the tail follows close behind.
		d.tilt(-3, -3, 9.8f);
		d.settle();
		assertEquals(-4, head.getCoordinates().getXCenter(), 0);
		assertEquals(-4, head.getCoordinates().getYCenter(), 0);
		Graphic ahead = head;
		for (GraphicGrubTail tail : Main.p._gGrubTail) {
			float gap = Math.abs(ahead.getCoordinates().getXCenter() - tail.getCoordinates().getXCenter())
					+ Math.abs(ahead.getCoordinates().getYCenter() - tail.getCoordinates().getYCenter());
			assertTrue("gap " + gap, gap > 5 && gap < 20);
			ahead = tail;
		}

		eat("_gGoodApple", 40);
		assertEquals(4, Main.p._gGrubTail.size());
		assertEquals(1, GameStats.getInstance().getAppleEaten());
		eat("_gBadApple", -210);
		eat("_gSuperBadApple", -460);
		eat("_gSuperApple", -210);
		assertEquals(4, Main.p._gGrubTail.size());
		assertEquals("-210", d.text("GAME_score"));
		assertEquals("1", d.text("GAME_money"));
	}

	/** An apple pushed against a wall bounces back and stays on screen to be eaten. */
	@Test
	public void pushedAppleStaysOnScreen() throws Exception {
		GraphicApple apple = new GraphicBadApple(1);
		apple.initScreen(800, 480);
		apple.prepareNextApple(-1);
		apple.updatePhysics();
		assertTrue(apple.visible);
		apple.getCoordinates().setXCenter(20);
		apple.getCoordinates().setYCenter(460);
		Graphic pusher = new Graphic(32, 32);
		pusher.getCoordinates().setXCenter(40);
		pusher.getCoordinates().setYCenter(440);
		Collisions.collisionApple(apple, pusher.getCoordinates(), new Graphic.Speed());
		assertEquals(-10, apple.getSpeed().getXDirection(), 0.01);
		assertEquals(10, apple.getSpeed().getYDirection(), 0.01);
		for (int i = 0; i < 60; i++) {
			apple.updatePhysics();
			assertTrue(apple.getCoordinates().mX >= 0 && apple.getCoordinates().mY + apple.height <= 480);
		}
		assertTrue(apple.getCoordinates().mX > 30);
		assertEquals(apple.zoomMax, apple.getZoom());
	}

	/** The head's next turn goes on from the angle where the last one ended. */
	@Test
	public void nextTurnStartsWhereTheLastEnded() throws Exception {
		RotateAnim turn = new RotateAnim();
		turn.init(0);
		turn.startRotation(0.01f, 90);
		Thread.sleep(20);
		assertEquals(90, turn.getAngle());
		turn.startRotation(10, 180);
		int angle = turn.getAngle();
		assertTrue("angle " + angle, angle >= 90 && angle < 100);
	}

	private void eat(String name, int score) throws Exception {
		d.eat(name);
		assertEquals(name, score, GameStats.getInstance().getScore());
	}
}
