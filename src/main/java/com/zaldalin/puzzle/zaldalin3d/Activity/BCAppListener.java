package com.zaldalin.puzzle.zaldalin3d.Activity;

/**
 * Implemented by the game's scripts and handed in through BCApplication.InitListener.
 */
public interface BCAppListener {
	void onAppWillEnterForeground();

	void onAppDidEnterBackground();
}
