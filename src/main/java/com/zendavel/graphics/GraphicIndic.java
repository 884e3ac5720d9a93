/*
 * Places a marker on the screen edge that an off-screen animated graphic is crossing, and fades it
 * by how far that graphic is still outside. updateIndic picks the edge from the graphic's start
 * border (0 left, 1 right, 2 top, 3 bottom) and lines the marker up with the graphic's centre. It
 * then sets mPaint's alpha through validateAlpha.
 */
package com.zendavel.graphics;

import android.graphics.Paint;

public class GraphicIndic extends Graphic {

	/* PUBLICS */
	public final Paint mPaint = new Paint();
	
	public GraphicIndic(int _width, int _height) {
		super(_width, _height);
	}

	public void updateIndic(AnimatedGraphic graphic, int screenWidth, int screenHeight) {
		// When the graphic is on screen, or its border is not 0 to 3, the marker keeps its last
		// position and alpha.
		if (!graphic.onScreen) {
			int alpha;
			switch (graphic.mStartBorder) {
			case 0:
				getCoordinates().mX = 0;
				getCoordinates().setYCenter(graphic.getCoordinates().getYCenter());
				// The alpha is the hidden share of the graphic's width: mX -40 with width 100
				// gives 102.
				alpha = validateAlpha(-graphic.getCoordinates().mX * 255
						/ graphic.width);
				mPaint.setAlpha(alpha);
				break;
			case 1:
				getCoordinates().mX = screenWidth - width;
				getCoordinates().setYCenter(graphic.getCoordinates().getYCenter());
				alpha = validateAlpha((graphic.getCoordinates().mX + graphic.width - screenWidth) * 255
						/ graphic.width);
				mPaint.setAlpha(alpha);
				break;
			case 2:
				getCoordinates().setXCenter(graphic.getCoordinates().getXCenter());
				getCoordinates().mY = 0;
				alpha = validateAlpha(-graphic.getCoordinates().mY * 255
						/ graphic.height);
				mPaint.setAlpha(alpha);
				break;
			case 3:
				getCoordinates().setXCenter(graphic.getCoordinates().getXCenter());
				getCoordinates().mY = screenHeight - height;
				alpha = validateAlpha((graphic.getCoordinates().mY + graphic.height - screenHeight) * 255
						/ graphic.height);
				mPaint.setAlpha(alpha);
				break;
			}
		}
	}
	
	/**
	 * Checks if the alpha parameter is in the range 0..255
	 * 
	 * @param alpha
	 * @return
	 */
	private int validateAlpha(float alpha){
		// Rounds, then clamps into 0..255, so 300 becomes 255 and -12 becomes 0.
		int validatedAlpha = Math.round(alpha);
		
		if (validatedAlpha > 255)
			validatedAlpha = 255;
		else if (validatedAlpha < 0)
			validatedAlpha = 0;
		
		return validatedAlpha;
	}

}
