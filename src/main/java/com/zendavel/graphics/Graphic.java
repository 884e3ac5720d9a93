package com.zendavel.graphics;

/**
 * A graphic of a given size placed by its top-left corner. Subclasses that move create mSpeed.
 */
public class Graphic {

	///// FIELDS /////
	public int width;
	public int height;
	protected Speed mSpeed;
	private final GCoordinates mCoordinates = new GCoordinates();

	public Graphic(int _width, int _height) {
		width = _width;
		height = _height;
	}

	public GCoordinates getCoordinates() {
		return mCoordinates;
	}

	public Speed getSpeed() {
		return mSpeed;
	}

	/**
	 * The corner of this graphic, also read and set through its centre: the corner plus half the
	 * graphic's width and height.
	 */
	public class GCoordinates extends Coordinates {

		public float getXCenter() {
			return mX + width / 2f;
		}

		public float getYCenter() {
			return mY + height / 2f;
		}

		public void setXCenter(float x) {
			mX = x - width / 2f;
		}

		public void setYCenter(float y) {
			mY = y - height / 2f;
		}
	}

	/**
	 * Pixels moved per physics tick on each axis.
	 */
	public static class Speed {

		private float mXDirection = 0;
		private float mYDirection = 0;

		public float getXDirection() {
			return mXDirection;
		}

		public void setXDirection(float xDirection) {
			mXDirection = xDirection;
		}

		public float getYDirection() {
			return mYDirection;
		}

		public void setYDirection(float yDirection) {
			mYDirection = yDirection;
		}
	}
}
