/*
 * Checks that the game's app listener hears foreground and background changes of the whole
 * process, and that lifecycle listeners hear the activity's pause and resume once each.
 */
package com.zaldalin.puzzle.zaldalin3d.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {
    final List<String> events = new ArrayList<>();
    ActivityController<BCAppActivity> controller;

    static void idle(long millis) {
        // idleFor also advances the looper clock, so delayed messages come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void setUp() {
        // What the lifecycle library's startup provider does at process start on a device
        ProcessLifecycleOwner.init$lifecycle_process_release(RuntimeEnvironment.getApplication());
        // Records the two app-level callbacks in the same list the lifecycle listener writes to.
        BCApplication.InitListener(new BCAppListener() {
            public void onAppWillEnterForeground() { events.add("foreground"); }
            public void onAppDidEnterBackground() { events.add("background"); }
        });
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // ProcessLifecycleOwner reports the process stopped only after a 700 ms delay, so the
        // clock is moved past it to deliver that event before the next test.
        idle(700);
    }

    @Test
    public void appMovesBetweenForegroundAndBackground() {
        controller = Robolectric.buildActivity(BCAppActivity.class).setup();
        assertSame(controller.get(), BCAppActivity.getInstance());
        controller.pause().stop();
        // The background event needs the 700 ms delay to pass; restarting then reports foreground
        // again.
        idle(700);
        controller.restart().resume();

        assertEquals(Arrays.asList("foreground", "background", "foreground"), events);
    }

    @Test
    public void lifecycleListenersHearTheActivitysPauseAndResumeOnce() {
        BCLifecycleListener listener = new BCLifecycleListener() {
            public void onPause(Activity activity) { events.add("pause"); }
            public void onResume(Activity activity) { events.add("resume"); }
        };
        BCLifecycleManager.addListener(listener);
        // The second add is ignored, so each pause and resume is heard once; setup reports
        // foreground before the first resume.
        BCLifecycleManager.addListener(listener);
        controller = Robolectric.buildActivity(BCAppActivity.class).setup();
        controller.pause().resume();

        assertEquals(Arrays.asList("foreground", "resume", "pause", "resume"), events);
    }
}
