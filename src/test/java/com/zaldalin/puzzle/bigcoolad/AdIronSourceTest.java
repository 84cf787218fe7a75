/*
 * Drives the ad wrapper's static entry points against a Robolectric activity and records each
 * listener callback as a string, so each test compares the exact event sequence. Some tests init
 * and drain the main looper; others set the wrapper's fields and invoke its callbacks directly to
 * check init gating, reward handling and the load timeout.
 */
package com.zaldalin.puzzle.bigcoolad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldalin.puzzle.zaldalin3d.Activity.BCAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdIronSourceTest {
    final List<String> events = new ArrayList<>();
    final AdIronSourceListener listener = new AdIronSourceListener() {
        public void OnInitCompleted(float blockTime) { events.add("InitCompleted " + blockTime); }
        public void OnInitFailed() { events.add("InitFailed"); }
        public void OnInterstitialLoaded() { events.add("InterstitialLoaded"); }
        public void OnInterstitialFailedToLoad() { events.add("InterstitialFailedToLoad"); }
        public void OnInterstitialOpened() { events.add("InterstitialOpened"); }
        public void OnInterstitialClosed() { events.add("InterstitialClosed"); }
        public void OnVideoLoaded() { events.add("VideoLoaded"); }
        public void OnVideoFailedToLoad() { events.add("VideoFailedToLoad"); }
        public void OnVideoOpened() { events.add("VideoOpened"); }
        public void OnVideoFailedToOpen() { events.add("VideoFailedToOpen"); }
        public void OnVideoCompleted() { events.add("VideoCompleted"); }
        public void OnVideoClosed() { events.add("VideoClosed"); }
    };
    ActivityController<BCAppActivity> controller;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // The wrapper is a singleton, so it is cleared before each test to drop state a previous
        // test left behind.
        AdIronSource._instance = null;
        controller = Robolectric.buildActivity(BCAppActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    void init() {
        // With 1 as the second argument one main-looper drain completes init; the events it
        // produced are cleared so tests see only their own.
        AdIronSource.staticInit("app-key", 1, listener);
        idle();
        events.clear();
    }

    @Test
    public void initCompletesOnANewThreadAndFailsWithoutActivity() throws Exception {
        AdIronSource.staticInit("app-key", 0, listener);
        // Init with 0 completes on another thread, so the test polls up to 500 times, 10 ms apart,
        // draining the looper each time to deliver posted callbacks.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Init reports completion and then a loaded rewarded video, nothing else.
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("InitCompleted "));
        assertEquals("VideoLoaded", events.get(1));

        // With no current activity, init fails at once, without any looper drain.
        BCAppActivity._instance = null;
        events.clear();
        AdIronSource.staticInit("app-key", 1, listener);
        assertEquals(Arrays.asList("InitFailed"), events);
    }

    @Test
    public void interstitialLoadsThenOpensAndCloses() {
        init();
        AdIronSource.staticPrepareInterstitial();
        // Loading stays true until the main looper runs the load result.
        assertTrue(AdIronSource.staticIsInterstitialLoading());
        idle();
        assertFalse(AdIronSource.staticIsInterstitialLoading());
        assertTrue(AdIronSource.staticIsInterstitialReady());

        // Showing returns true and the open and close callbacks arrive on the next drain, after
        // which the ad is no longer ready.
        assertTrue(AdIronSource.staticShowInterstitial());
        idle();

        assertFalse(AdIronSource.staticIsInterstitialReady());
        assertEquals(Arrays.asList("InterstitialLoaded", "InterstitialOpened", "InterstitialClosed"), events);
    }

    @Test
    public void videoOpensCompletesAndCloses() {
        init();
        // Init already loaded a video, so it is ready without a prepare call; after it closes a
        // new video load is reported.
        assertTrue(AdIronSource.staticIsVideoReady());
        assertTrue(AdIronSource.staticShowVideo());
        idle();

        assertEquals(Arrays.asList("VideoOpened", "VideoCompleted", "VideoClosed", "VideoLoaded"), events);
    }

    @Test
    public void showVideoWithoutActivityFailsToOpen() {
        AdIronSource.getInstance()._listener = listener;
        BCAppActivity._instance = null;

        // Without an activity, show returns false and reports a failed open synchronously.
        assertFalse(AdIronSource.staticShowVideo());
        assertEquals(Arrays.asList("VideoFailedToOpen"), events);
    }

    @Test
    public void initCompletedWaitsForBothTheSdkAndTheBlockTime() {
        AdIronSource ad = AdIronSource.getInstance();
        ad._listener = listener;
        ad._isInitCompleted = true;
        // With the block time not yet detected this call reports nothing; the second call, with
        // both flags set, reports once with the 1.5 value.
        ad.onCallbackInitCompleted();
        ad._blockTimeDetected = 1.5f;
        ad._isBlockTimeDetected = true;
        ad.onCallbackInitCompleted();

        assertEquals(Arrays.asList("InitCompleted 1.5"), events);
    }

    @Test
    public void videoCompletesOnlyAfterRewardAndCloseInEitherOrder() {
        AdIronSource ad = AdIronSource.getInstance();
        ad._listener = listener;
        // A close reports completion only if a reward arrived since the previous close, so the
        // second close here reports just a closed video.
        ad.onVideoAdEarnedReward();
        ad.onVideoAdClosed();
        ad.onVideoAdClosed();
        ad.onVideoAdEarnedReward();
        ad.onVideoAdClosed();

        assertEquals(Arrays.asList("VideoCompleted", "VideoClosed", "VideoClosed", "VideoCompleted", "VideoClosed"), events);
    }

    @Test
    public void interstitialLoadTimesOutAfterThreeMinutes() {
        AdIronSource ad = AdIronSource.getInstance();
        ad._interstitialLoadDate = System.currentTimeMillis() - 60 * 1000;
        // A load started one minute ago is still loading; one started three minutes and a second
        // ago has timed out and no longer counts as loading.
        assertFalse(ad.isLoadInterstitialTimeout());
        assertTrue(ad.isInterstitialLoading());

        ad._interstitialLoadDate = System.currentTimeMillis() - 3 * 60 * 1000 - 1000;
        assertTrue(ad.isLoadInterstitialTimeout());
        assertFalse(ad.isInterstitialLoading());
    }
}
