package com.zendavel;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Render thread. With _fixedFPS, physics runs at a fixed tick rate and every frame is drawn with
 * the fraction of the next tick already passed; without it, one update and one draw per frame.
 */
public class ZendaVelThread extends Thread {

	/* INTEGERS */
	private static final int ticksPerSecond = 30;
	private static final int slowTicksPerSecond = 25;
	private static final int slowCpuFreq = 600000; // kHz
	private static final int maxTicksPerFrame = 5;

	/* FIELDS */
	private final SurfaceHolder mSurfaceHolder;
	private final Panel mPanel;
	private final int mTickLength;
	private volatile boolean mRun = false;
	public boolean _fixedFPS = false;

	public ZendaVelThread(SurfaceHolder surfaceHolder, Panel panel, int maxFreq) {
		mSurfaceHolder = surfaceHolder;
		mPanel = panel;
		// A CPU known to run below 600 MHz gets fewer ticks; -1 means unknown.
		mTickLength = 1000 / ((maxFreq > 0 && maxFreq < slowCpuFreq) ? slowTicksPerSecond : ticksPerSecond);
	}

	public void setRunning(boolean run) {
		mRun = run;
	}

	public boolean isRunning() {
		return mRun;
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	@Override
	public void run() {
		Canvas c;
		long nextTick = System.currentTimeMillis();
		long fpsStart = nextTick;
		int frames = 0;
		float interpolation;

		while (mRun) {
			c = null;
			try {
				c = mSurfaceHolder.lockCanvas();
				synchronized (mSurfaceHolder) {
					if (_fixedFPS) {
						// Catch up on the ticks due, at most maxTicksPerFrame per frame.
						for (int ticks = 0; System.currentTimeMillis() >= nextTick && ticks < maxTicksPerFrame; ticks++) {
							mPanel.updatePhysics();
							nextTick += mTickLength;
						}
						interpolation = Math.min(1f, (float) (System.currentTimeMillis() + mTickLength - nextTick) / mTickLength);
					} else {
						mPanel.updatePhysics();
						nextTick = System.currentTimeMillis() + mTickLength;
						interpolation = 0;
					}
					if (c != null) {
						mPanel.onDraw(c, interpolation);
					}
				}
			} finally {
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}

			frames++;
			if (System.currentTimeMillis() - fpsStart >= 1000) {
				mPanel.setAvgFps(frames + " fps");
				frames = 0;
				fpsStart = System.currentTimeMillis();
			}

			// Without a canvas nothing is drawn, so a fixed loop waits for its next tick too.
			long wait = nextTick - System.currentTimeMillis();
			if ((!_fixedFPS || c == null) && wait > 0) {
				try {
					sleep(wait);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
