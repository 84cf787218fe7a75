/*
 * Hosts the Unity player, publishes itself as the static instance on each creation, starts the
 * process lifecycle observer, and forwards pause, resume and destroy to BCLifecycleManager and
 * BCIAPManager, which reach it through getInstance.
 */
package com.zaldalin.puzzle.zaldalin3d.Activity;

import android.os.Bundle;

import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPManager;
import com.unity3d.player.UnityPlayerActivity;

public class BCAppActivity extends UnityPlayerActivity {
	public static BCAppActivity _instance;

	public static BCAppActivity getInstance() {
		return _instance;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		_instance = this;
		BCApplication.Init();
	}

	@Override
	public void onPause() {
		BCLifecycleManager.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		BCLifecycleManager.onResume(this);
		BCIAPManager.staticResume();
	}

	@Override
	public void onDestroy() {
		BCIAPManager.staticDestory(this);
		super.onDestroy();
	}
}
