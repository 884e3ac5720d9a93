package com.zendavel.graphics;

import com.zendavel.utils.ToolsMaths;

/**
 * Graphic that enters from a screen border, moves by its speed, bounces off the edges and turns
 * its heading toward its direction.
 */
public class AnimatedGraphic extends Graphic {

	/**
	 * Border orientations for ToolsMaths.directionXYborder, indexed by border: left, right, top,
	 * bottom. Each points into the screen.
	 */
	private static final int[] borderOrientations = {90, 270, 0, 180};

	///// FIELDS /////
	public boolean onScreen = false;
	public int mStartBorder;
	public boolean collisionResolved = false;
	private int screenWidth;
	private int screenHeight;
	private final RotateAnim rotationAnim = new RotateAnim();

	public AnimatedGraphic(int w, int h) {
		super(w, h);
		mSpeed = new Speed();
	}

	public AnimatedGraphic(int w, int h, int startBorder, int scrW, int scrH) {
		this(w, h);
		initScreen(scrW, scrH);
		initPosition(startBorder);
	}

	public void initScreen(int scrW, int scrH) {
		screenWidth = scrW;
		screenHeight = scrH;
	}

	/**
	 * Places the graphic just outside a border (0 left, 1 right, 2 top, 3 bottom) at a random
	 * point along it, heading into the screen. At 30 updates a second the speed crosses an
	 * average screen side in 3 s.
	 */
	public void initPosition(int border) {
		mStartBorder = border;
		onScreen = false;
		GCoordinates coord = getCoordinates();
		switch (border) {
		case 0:
			coord.mX = -width;
			coord.setYCenter(ToolsMaths.getRandomY(height, screenHeight));
			break;
		case 1:
			coord.mX = screenWidth;
			coord.setYCenter(ToolsMaths.getRandomY(height, screenHeight));
			break;
		case 2:
			coord.setXCenter(ToolsMaths.getRandomX(width, screenWidth));
			coord.mY = -height;
			break;
		default:
			coord.setXCenter(ToolsMaths.getRandomX(width, screenWidth));
			coord.mY = screenHeight;
			break;
		}
		float[] direction = ToolsMaths.directionXYborder(borderOrientations[border]);
		float speed = (screenWidth + screenHeight) / 180f;
		mSpeed.setXDirection(direction[0] * speed);
		mSpeed.setYDirection(direction[1] * speed);
		rotationAnim.init(ToolsMaths.coordXY2angle(direction[0], direction[1]));
	}

	public void update(int scrW, int scrH) {
		update(scrW, scrH, 1.0f);
	}

	/**
	 * Moves by the speed times booster. An edge turns back a speed that points out through it, so
	 * a graphic knocked back while entering still comes in.
	 */
	public void update(int scrW, int scrH, float booster) {
		GCoordinates coord = getCoordinates();
		coord.mX += mSpeed.getXDirection() * booster;
		coord.mY += mSpeed.getYDirection() * booster;

		if (!onScreen) {
			onScreen = coord.mX >= 0 && coord.mY >= 0 && coord.mX + width <= scrW && coord.mY + height <= scrH;
		}

		float vx = mSpeed.getXDirection();
		float vy = mSpeed.getYDirection();
		if ((vx < 0 && coord.mX < 0) || (vx > 0 && coord.mX + width > scrW)) {
			vx = -vx;
		}
		if ((vy < 0 && coord.mY < 0) || (vy > 0 && coord.mY + height > scrH)) {
			vy = -vy;
		}
		if (vx != mSpeed.getXDirection() || vy != mSpeed.getYDirection()) {
			rotate(vx, vy);
		}
	}

	public float getRadius() {
		return height / 2f;
	}

	/**
	 * Sets a new speed and turns the heading toward it.
	 */
	public void rotate(float vx, float vy) {
		mSpeed.setXDirection(vx);
		mSpeed.setYDirection(vy);
		rotationAnim.startRotation(-1, ToolsMaths.coordXY2angle(vx, vy));
	}

	public int getHeading() {
		return rotationAnim.getAngle();
	}

	///// FREEZE /////
	public void freeze() {
		rotationAnim.freeze();
	}

	public void resumeRotation() {
		rotationAnim.startRotation(-1, ToolsMaths.coordXY2angle(mSpeed.getXDirection(), mSpeed.getYDirection()));
	}
}
