package com.zaldalin.puzzle.zaldalin3d.Activity;

import android.app.Activity;

/**
 * Hears the game activity's pause and resume through BCLifecycleManager.
 */
public interface BCLifecycleListener {
	void onPause(Activity activity);

	void onResume(Activity activity);
}
