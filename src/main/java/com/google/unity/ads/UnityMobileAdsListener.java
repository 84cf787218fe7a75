/*
 * Callback contract for reporting ad initialization completion and per-ad-type load blocking
 * times.
 */
package com.google.unity.ads;

public interface UnityMobileAdsListener {
    void onInitCompleted(float fStartTime);

    void onAdLoadedBlockTime(int adType, float fBlockTime);
}
