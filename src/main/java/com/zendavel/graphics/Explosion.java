package com.zendavel.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Particles thrown from one point in random directions, fading out together over lifetime
 * updates. A particle leaving the surface frame dies.
 */
public class Explosion {

	private static final int lifetime = 20;

	///// FIELDS /////
	private final float[] mX, mY, mVx, mVy;
	private final boolean[] mAlive;
	private final int mSize;
	private int mAge = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Explosion(int particles, int x, int y, int r, int g, int b, int size) {
		mX = new float[particles];
		mY = new float[particles];
		mVx = new float[particles];
		mVy = new float[particles];
		mAlive = new boolean[particles];
		mSize = size;
		mPaint.setARGB(255, r, g, b);
		// Each particle gets a random direction and a speed of up to half its size per update.
		for (int i = 0; i < particles; i++) {
			double angle = Math.random() * 2 * Math.PI;
			double speed = Math.random() * size / 2 + 1;
			mX[i] = x;
			mY[i] = y;
			mVx[i] = (float) (Math.cos(angle) * speed);
			mVy[i] = (float) (Math.sin(angle) * speed);
			mAlive[i] = true;
		}
	}

	public boolean isAlive() {
		if (mAge >= lifetime) {
			return false;
		}
		for (boolean alive : mAlive) {
			if (alive) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null frame (no surface yet) bounds nothing.
	 */
	public void update(Rect surfaceFrame) {
		mAge++;
		for (int i = 0; i < mAlive.length; i++) {
			if (mAlive[i]) {
				mX[i] += mVx[i];
				mY[i] += mVy[i];
				if (surfaceFrame != null && !surfaceFrame.contains((int) mX[i], (int) mY[i])) {
					mAlive[i] = false;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		if (!isAlive()) {
			return;
		}
		mPaint.setAlpha(255 * (lifetime - mAge) / lifetime);
		for (int i = 0; i < mAlive.length; i++) {
			if (mAlive[i]) {
				canvas.drawCircle(mX[i], mY[i], mSize / 2f, mPaint);
			}
		}
	}
}
