/*
 * Relays whole-process foreground and background transitions to one registered BCAppListener. Init
 * attaches a single observer to ProcessLifecycleOwner, InitListener swaps the listener under a
 * lock, and onStart and onStop forward to onAppWillEnterForeground and onAppDidEnterBackground;
 * the other lifecycle callbacks do nothing.
 */
package com.zaldalin.puzzle.zaldalin3d.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

public class BCApplication implements DefaultLifecycleObserver {
	public static BCApplication _instance;

	public static BCAppListener _listener;
	public static final Object _listenerLock = new Object();

	/**
	 * The null check makes repeated calls from each BCAppActivity.onCreate register just one
	 * observer; exceptions are swallowed.
	 */
	public static void Init() {
		if (_instance == null) {
			try {
				_instance = new BCApplication();
				ProcessLifecycleOwner.get().getLifecycle().addObserver(_instance);
			} catch (Exception ignored) {}
		}
	}

	public static void InitListener(BCAppListener listener) {
		synchronized (_listenerLock) {
			_listener = listener;
		}
	}

	@Override
	public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {

	}

	@Override
	public void onStart(@NonNull LifecycleOwner lifecycleOwner) {
		try {
			BCAppListener listener;
			// The listener is copied under the lock and called outside it, so its callback never
			// runs while _listenerLock is held; a null listener means nothing is sent.
			synchronized (_listenerLock) {
				listener = _listener;
			}
			if (listener != null) {
				listener.onAppWillEnterForeground();
			}
		} catch (Exception ignored) {

		}
	}

	@Override
	public void onResume(@NonNull LifecycleOwner lifecycleOwner) {

	}

	@Override
	public void onPause(@NonNull LifecycleOwner lifecycleOwner) {

	}

	@Override
	public void onStop(@NonNull LifecycleOwner lifecycleOwner) {
		try {
			BCAppListener listener;
			synchronized (_listenerLock) {
				listener = _listener;
			}
			if (listener != null) {
				listener.onAppDidEnterBackground();
			}
		} catch (Exception ignored) {

		}
	}

	@Override
	public void onDestroy(@NonNull LifecycleOwner lifecycleOwner) {

	}
}
