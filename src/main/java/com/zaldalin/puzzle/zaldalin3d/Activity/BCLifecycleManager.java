/*
 * Keeps a static listener set and forwards each pause and resume to every listener, in the order
 * they were added.
 */
package com.zaldalin.puzzle.zaldalin3d.Activity;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the game activity's pause and resume to every listener added, each added once.
 */
public class BCLifecycleManager {
	private static final CopyOnWriteArrayList<BCLifecycleListener> _listeners = new CopyOnWriteArrayList<>();

	public static void addListener(BCLifecycleListener listener) {
		if (listener != null) {
			// addIfAbsent compares with equals, so adding the same listener twice leaves one
			// entry; a null listener is ignored.
			_listeners.addIfAbsent(listener);
		}
	}

	public static void onPause(Activity activity) {
		for (BCLifecycleListener listener : _listeners) {
			listener.onPause(activity);
		}
	}

	public static void onResume(Activity activity) {
		for (BCLifecycleListener listener : _listeners) {
			listener.onResume(activity);
		}
	}
}
