/*
 * Callback that Tween.step invokes when a running tween reaches its target and stops.
 */
package com.zendavel.tween;

public interface TweenListener {

	/**
	 * Receives the tween's name, as last set by its constructor or modifyTween.
	 */
	public void onTweenEnd(String pTweenName);
}
