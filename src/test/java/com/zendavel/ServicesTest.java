/*
 * Checks three services by the logs and state they leave. Tracker page views, events and custom
 * variables are counted by exact message under the tracker's log tag. A second tag records an
 * action logged once per game when a positive score change takes the score to 5000. The backup
 * agent named in the application info must make backup and restore wait for the database's data
 * lock. Log lines come from Robolectric's ShadowLog and keep counting across a device restart
 * within a test. Each test starts the device itself, and tearDown stops it only if one was
 * started.
 */
package com.zendavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zendavel.prefs.PreferencesManager;
import com.zendavel.services.BackupAgentUtil;
import com.zendavel.utils.DataBase;
import com.zendavel.utils.GameStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Job 16: analytics (stand-in tracker logs), the Tapjoy 5000-points action, the backup agent.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private static final String TRACKER = "GoogleAnalyticsTracker";
	/**
	 * The exact message expected under the action tag, built from the GameStats constant.
	 */
	private static final String ACTION = "actionComplete " + GameStats.TJ_PPA_SCORE_5_000_POINTS_ON_DOODLE_GRUB;
	private Device d;

	@After
	public void tearDown() {
		if (d != null) {
			d.stop();
		}
	}

	@Test
	public void trackerGetsPageViewsAndEvents() throws Exception {
		d = Device.start();
		// The event label carries the current theme id, read before Play.
		String theme = "Theme: " + PreferencesManager.getInstance().getCurrentThemeId();
		d.tap("Play");
		d.touch(400, 240);
		assertEquals(1, count(TRACKER, "pageView /INIT/didFinishLaunching"));
		assertEquals(1, count(TRACKER, "pageView /MENU"));
		assertEquals(1, count(TRACKER, "event MENU / play / " + theme + " / 0"));
		// Each event sends the version name in the app version's slot
		assertTrue(count(TRACKER, "customVar 2 version name=1.0") > 0);
		// Each touch event before the pause takes effect is tracked
		assertTrue(count(TRACKER, "event INGAME / pause / " + theme + " / 0") > 0);
		// The device data goes with the first run only
		d.stop();
		d = Device.start();
		// The restart adds a second launch page view. The device data goes in custom slot 3 with
		// the Android release, once in all, and the version name is never sent in slot 3.
		assertEquals(2, count(TRACKER, "pageView /INIT/didFinishLaunching"));
		assertEquals(1, count(TRACKER, "customVar 3 android=" + android.os.Build.VERSION.RELEASE));
		assertEquals(0, count(TRACKER, "customVar 3 version name=1.0"));
	}

	@Test
	public void tapjoyActionOncePerGameWhenAPositiveChangeReaches5000() throws Exception {
		d = Device.start();
		d.tap("Play");
		synchronized (Main.p.getHolder()) {
			// Super apples and traps send nothing
			GameStats.getInstance().modifyScore(5300, true);
			GameStats.getInstance().modifyScore(-250, false);
		}
		// From a fresh game's 0, these two changes leave 5050, yet nothing is logged, since
		// neither is a plain positive change.
		assertEquals(0, count("TapjoyConnect", ACTION));
		// The first good apple is a positive change with the score past 5000, so the action is
		// logged once; a second apple in the same game adds nothing.
		eatGoodApple();
		assertEquals(1, count("TapjoyConnect", ACTION));
		eatGoodApple();
		assertEquals(1, count("TapjoyConnect", ACTION));
		// Again in the next game
		d.key(KeyEvent.KEYCODE_BACK);
		d.tap("Restart");
		synchronized (Main.p.getHolder()) {
			// After Restart, a single change of 5000 from 0 reaches the threshold exactly and logs
			// the second action.
			GameStats.getInstance().modifyScore(5000, false);
		}
		assertEquals(2, count("TapjoyConnect", ACTION));
	}

	@Test
	public void backupAgentRegisteredAndWaitsForTheDataLock() throws Exception {
		// The agent class is loaded by the name registered in the application info, so it must be
		// BackupAgentUtil.
		String name = RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName;
		assertEquals(BackupAgentUtil.class.getName(), name);
		final BackupAgentUtil agent = (BackupAgentUtil) Class.forName(name).newInstance();
		for (final boolean backup : new boolean[] { true, false }) {
			// Backup runs on the first pass and restore on the second, each on its own thread with
			// null arguments, while the test holds the data lock.
			Thread thread = new Thread() {
				public void run() {
					try {
						if (backup) {
							agent.onBackup(null, null, null);
						} else {
							agent.onRestore(null, 1, null);
						}
					} catch (Throwable e) {
						// Android's streams are missing here; only the lock matters
					}
				}
			};
			// While the test holds DataBase.sDataLock, the thread is polled every 20 ms, up to 100
			// times (about two seconds), until it is BLOCKED waiting to enter a monitor.
			synchronized (DataBase.sDataLock) {
				thread.start();
				for (int i = 0; i < 100 && thread.getState() != Thread.State.BLOCKED && thread.isAlive(); i++) {
					Thread.sleep(20);
				}
				assertEquals(Thread.State.BLOCKED, thread.getState());
			}
			// Once the lock is released, the call must end within two seconds.
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	/**
	 * Counts the log lines under the tag whose message equals the given one exactly; partial
	 * matches are not counted.
	 */
	private int count(String tag, String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Makes the head eat the good apple through the device helper and checks that the score rose,
	 * so each call is a positive change.
	 */
	private void eatGoodApple() throws Exception {
		int score = GameStats.getInstance().getScore();
		d.eat("_gGoodApple");
		assertTrue(GameStats.getInstance().getScore() > score);
	}
}
