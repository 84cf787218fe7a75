/* Stand-in for the ironSource mediation SDK: no ad network here, so it gives one blank ad of each kind. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Arrays;

/**
 * Answers on the main thread after each call returns, as the SDK does. Nothing loads before init
 * completes; the rewarded video is available from then on, and again after each one shown.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static final String TAG = "IronSource";
    private static volatile boolean initCompleted = false;
    private static volatile boolean interstitialReady = false;
    private static volatile boolean videoAvailable = false;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener videoListener;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String appKey, final InitializationListener listener, final AD_UNIT... adUnits) {
        initCompleted = false;
        interstitialReady = false;
        videoAvailable = false;
        post(new Runnable() { public void run() {
            initCompleted = true;
            listener.onInitializationComplete();
            if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
                loadVideo();
            }
        } });
    }

    private static void loadVideo() {
        videoAvailable = true;
        if (videoListener != null) {
            videoListener.onAdAvailable(new AdInfo());
        }
    }

    /**
     * Only logs; the SDK passes consent on to the ad networks.
     */
    public static void setConsent(boolean consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        videoListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() { public void run() {
            if (initCompleted) {
                interstitialReady = true;
                // Always fills once init is done, whereas in the SDK a load depends on a network
                // having an ad.
                interstitialListener.onAdReady(new AdInfo());
            } else {
                interstitialListener.onAdLoadFailed(new IronSourceError(508, "init not completed"));
            }
        } });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean shown = interstitialReady;
        interstitialReady = false;
        post(new Runnable() { public void run() {
            if (shown) {
                // Opens and closes at once and never calls onAdShowSucceeded, which the SDK sends
                // when a show succeeds.
                interstitialListener.onAdOpened(new AdInfo());
                interstitialListener.onAdClosed(new AdInfo());
            } else {
                interstitialListener.onAdShowFailed(new IronSourceError(509, "no interstitial ready"), null);
            }
        } });
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean shown = videoAvailable;
        videoAvailable = false;
        post(new Runnable() { public void run() {
            if (shown) {
                AdInfo info = new AdInfo();
                videoListener.onAdOpened(info);
                // Grants the reward without any ad being watched.
                videoListener.onAdRewarded(new Placement(), info);
                videoListener.onAdClosed(info);
                loadVideo();
            } else {
                videoListener.onAdShowFailed(new IronSourceError(509, "no video available"), null);
            }
        } });
    }

    public static void onPause(Activity activity) {
        // Only logs; the SDK uses these calls to follow the app's pause and resume.
        Log.i(TAG, "onPause " + activity);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }
}
