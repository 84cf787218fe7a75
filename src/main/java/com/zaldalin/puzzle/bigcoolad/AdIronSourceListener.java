/*
 * Callbacks an ad wrapper fires to the game for initialization, interstitial loading and showing,
 * and rewarded video loading, opening, completion and closing.
 */
package com.zaldalin.puzzle.bigcoolad;

/**
 * Implemented by the game's scripts and handed in through AdIronSource.staticInit.
 */
public interface AdIronSourceListener {
    void OnInitCompleted(float blockTime);

    void OnInitFailed();

    void OnInterstitialLoaded();

    void OnInterstitialFailedToLoad();

    void OnInterstitialOpened();

    void OnInterstitialClosed();

    void OnVideoLoaded();

    void OnVideoFailedToLoad();

    void OnVideoOpened();

    void OnVideoFailedToOpen();

    void OnVideoCompleted();

    void OnVideoClosed();
}
