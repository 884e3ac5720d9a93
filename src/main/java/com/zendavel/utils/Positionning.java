package com.zendavel.utils;

import android.content.res.Resources;

public class Positionning {
	private float density;
 
  /**
   * Transforms a dimension expressed in dp into pixels.
   * 
   * @param dim
   *            the dp size of the element
   * 
   * @return the amount of pixels
   */
  public float dim(float dim) {
    // For example, density 1.5 turns 10 dp into 15 px.
    return density * dim;
  }
 
  public Positionning(Resources res) {
    // Density is read once, in the constructor.
    this.density = res.getDisplayMetrics().density;
  }
}
