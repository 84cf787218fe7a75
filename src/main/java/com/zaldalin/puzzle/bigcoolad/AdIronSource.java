/*
 * Wraps the IronSource mediation SDK in a lazily created singleton that initializes it, tracks its
 * own view of interstitial and rewarded-video readiness, and relays SDK events to a single
 * AdIronSourceListener. The static entry points fetch the current BCAppActivity and post the real
 * work to its UI thread. If no activity exists, they do nothing or report failure. Init must come
 * first: it stores the key, activity and listener, sets consent, joins the lifecycle manager so
 * pause and resume reach the SDK, installs the ad listeners, then runs doInit. SDK listener
 * callbacks update the cache and play-status fields under their own locks before forwarding to the
 * listener.
 */
package com.zaldalin.puzzle.bigcoolad;

import android.app.Activity;

import com.zaldalin.puzzle.zaldalin3d.Activity.BCAppActivity;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCLifecycleListener;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCLifecycleManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class AdIronSource implements
        BCLifecycleListener {
    // 全局实例
    public static AdIronSource _instance = null;
    /**
     * Guards the lazy creation of _instance in getInstance.
     */
    public static Object _instanceLock = new Object();

    // Activity
    public BCAppActivity _appActivity = null;

    // 通用信息
    public boolean    _isInitCompleted = false;

    // 初始化通用信息
    public boolean    _isIniting = false;
    public final Object _initingLock = new Object();

    // 运行时统计
    public boolean _isBlockTimeDetected = false;
    /**
     * Seconds that IronSource.init blocked its calling thread, passed to OnInitCompleted;
     * meaningful only once _isBlockTimeDetected is true.
     */
    public float   _blockTimeDetected = 0;
    // Set under _initingLock by the one caller that delivers OnInitCompleted.
    public boolean _isInitReported = false;

    // Config
    public String _appKey = null;

    // 回调Listener
    public AdIronSourceListener    _listener = null;

    // 隐私信息
    public boolean     _isConsentRegistered = false;

    // Activity生命周期回调
    public boolean                 _isActivityLifecycleRegistered = false;

    // Interstitial Listener
    public boolean     _isInterstitialListenerRegistered = false;

    // Video Listener
    public boolean     _isVideoListenerRegistered = false;

    // Interstitial 相关信息
    public boolean     _isInterstitialCached = false;
    /**
     * Wall-clock milliseconds when an interstitial was marked cached; zero when nothing is cached.
     */
    public long        _interstitialCachedDate = 0;
    /**
     * Milliseconds when the latest loadInterstitial request was issued; nonzero means a load
     * counts as in flight until success, failure, the timeout check or an exception zeroes it.
     */
    public long        _interstitialLoadDate = 0;
    /**
     * Guards the interstitial cache flag and both timestamps.
     */
    public final Object _interstitialCacheLock = new Object();

    // Video 相关信息
    public boolean     _isVideoCached = false;
    public final Object _videoCacheLock = new Object();

    // Video回调逻辑相关信息
    public boolean     _isVideoPlayFinished = false;
    /**
     * Paired with _isVideoPlayFinished: whichever of reward and close arrives second sees the
     * other flag set, resets both, and triggers OnVideoCompleted.
     */
    public boolean     _isVideoDidClose = false;
    /**
     * Guards both play-status flags so a reward and a close landing on different threads cannot
     * both miss each other.
     */
    public final Object _videoPlayStatusLock = new Object();

    // 全局实例接口
    public static AdIronSource getInstance() {
        // Synchronized so concurrent first calls from the UI thread and a worker thread create one
        // instance.
        synchronized (_instanceLock) {
            if (_instance == null) {
                _instance = new AdIronSource();
            }
            return _instance;
        }
    }

    /**
     * 插屏是否加载中
     */
    public static boolean staticIsInterstitialLoading() {
        try {
            // getInstance never returns null, so the catch only covers failures inside the query;
            // any exception reads as false.
            return getInstance().isInterstitialLoading();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 插屏是否已预加载
     */
    public static boolean staticIsInterstitialReady() {
        try {
            return getInstance().isInterstitialReady();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 视频广告是否预加载
     */
    public static boolean staticIsVideoReady() {
        try {
            return getInstance().isVideoReady();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 预加载插屏广告
     */
    public static void staticPrepareInterstitial() {
        try {
            BCAppActivity activity = BCAppActivity.getInstance();
            if (activity != null) {
                // Posted to the UI thread, so the caller returns before any load is issued and
                // gets no result; with no activity nothing happens.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().prepareInterstitial();
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * 初始化广告 SDK
     * @param appKey    应用 Key
     * @param initMode  初始化模式（1、2：在当前线程初始化   其他：在新线程中初始化）
     * @param listener  初始化回调
     */
    public static void staticInit(
            String appKey,
            final int initMode,
            final AdIronSourceListener listener) {
        try {
            BCAppActivity activity = BCAppActivity.getInstance();
            if (activity != null) {
                // Init runs later on the UI thread and staticInit returns at once; only the
                // no-activity case reports OnInitFailed synchronously, while a thrown exception is
                // swallowed without notifying the listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getInstance().Init(activity, appKey, initMode, listener);
                    }
                });
            } else if (listener != null) {
                listener.OnInitFailed();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示Interstitial广告
     * @return  广告是否已准备好
     */
    public static boolean staticShowInterstitial() {
        try {
            AdIronSource adInstance = getInstance();
            // Readiness is sampled on the calling thread before posting, so the return value
            // reflects state at call time, not whether the later show succeeds.
            boolean isReady = adInstance.isInterstitialReady();
            BCAppActivity activity = BCAppActivity.getInstance();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adInstance.showInterstitial();
                    }
                });

                return isReady;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 显示Video广告
     * @return  广告是否已准备好
     */
    public static boolean staticShowVideo() {
        try {
            AdIronSource adInstance = getInstance();
            boolean isReady = adInstance.isVideoReady();
            BCAppActivity activity = BCAppActivity.getInstance();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = adInstance.showVideo();
                        // Failure is reported only when the cached flag said ready but the SDK had
                        // no video. For example, isReady true and isRewardedVideoAvailable false
                        // makes showVideo return false, which fires OnVideoFailedToOpen. When
                        // isReady was false, the caller already got false and no callback fires.
                        if (isReady == true && result == false) {
                            adInstance.onCallbackVideoFailedToShow();
                        }
                    }
                });

                return isReady;
            } else {
                // Without an activity the listener hears a failure even if a video was cached.
                adInstance.onCallbackVideoFailedToShow();
                return false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void Init(
            BCAppActivity activity,
            String appKey,
            int initMode,
            AdIronSourceListener listener)
    {
        // 检查是否已经初始化完毕
        if (_isInitCompleted || _isIniting) {
            // A repeated call returns silently, so a listener passed on the second call is never
            // stored.
            return;
        }

        _appKey = appKey;
        _appActivity = activity;

        _listener = listener;

        // Clearing the block-time fields makes onCallbackInitCompleted wait until this run's
        // doInit has measured its own blocking time.
        synchronized (_initingLock) {
            _isIniting = true;
            _isBlockTimeDetected = false;
            _blockTimeDetected = 0;
        }

        // 注册隐私信息
        registerConsent();

        // 设置 Activity 生命周期拦截
        registerActivityLifecycle();

        // 注册广告回调Listener
        registerInterstitialListener();
        registerVideoListener();

        // 初始化广告SDK
        if ((initMode == 1) || (initMode == 2)) {
            // Modes 1 and 2 run the blocking init on the calling thread, which is the UI thread
            // when reached through staticInit.
            doInit();
        } else {
            // Any other value, including zero or negatives, starts a new thread; doInit's own
            // completion check then runs on that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doInit();
                }
            }).start();
        }
    }

    /**
     * 执行初始化广告 SDK
     */
    public void doInit() {
        // Measures how long IronSource.init holds the calling thread.
        long startTime = System.currentTimeMillis();

        // Requests both the rewarded video and interstitial units; the completion listener may
        // fire before or after init returns, hence the two-flag handshake in
        // onCallbackInitCompleted.
        IronSource.init(_appActivity, _appKey, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                synchronized (_initingLock) {
                    _isInitCompleted = true;
                    _isIniting = false;
                }

                onCallbackInitCompleted();
            }
        }, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);

        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;

        synchronized (_initingLock) {
            // Example: an elapsed time of 1250 ms is stored as 1.25f seconds.
            _blockTimeDetected = (float) (elapsedTime / 1000.0);
            _isBlockTimeDetected = true;
        }
        // Second half of the handshake; this reports only if the SDK completion callback has
        // already arrived, otherwise that callback reports later.
        onCallbackInitCompleted();
    }

    /**
     * 判断缓存的插屏广告是否过期
     * 缓存的插屏广告不会被视为过期
     */
    public boolean isCachedInterstitialOutdated() {
        // Returns false on every path, so isInterstitialReady depends only on
        // _isInterstitialCached.
        try {
            if (_isInterstitialCached) {
                long now = System.currentTimeMillis();
                long interval = now - _interstitialCachedDate;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 插屏广告是否正在准备
     */
    public boolean isInterstitialLoading() {
        synchronized (_interstitialCacheLock) {
            // Any nonzero load timestamp counts as loading, even one past the three-minute limit,
            // until isLoadInterstitialTimeout or a load callback zeroes it.
            if (_interstitialLoadDate > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * 插屏广告准备完毕
     */
    public boolean isInterstitialReady() {
        synchronized (_interstitialCacheLock) {
            // Reflects this class's cache flag, not IronSource.isInterstitialReady, so it can
            // differ from what showInterstitial will find.
            if (_isInterstitialCached && !isCachedInterstitialOutdated()) {
                return true;
            }
            return false;
        }
    }

    /**
     * 插屏广告加载是否超时
     */
    public boolean isLoadInterstitialTimeout() {
        try {
            if (_interstitialLoadDate > 0) {
                long now = System.currentTimeMillis();
                long interval = now - _interstitialLoadDate;
                // The limit is 3*60*1000 = 180000 ms. For example, a load stamped at t and checked
                // at t+200000 exceeds it, so the stamp is zeroed and true is returned, letting
                // prepareInterstitial issue a fresh request.
                if (interval > 3 * 60 * 1000) {
                    _interstitialLoadDate = 0;
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 视频广告准备完毕
     */
    public boolean isVideoReady() {
        synchronized (_videoCacheLock) {
            // Set by onAdAvailable and cleared only by onAdUnavailable; showing or closing a video
            // leaves it unchanged.
            if (_isVideoCached) {
                return true;
            }
            return false;
        }
    }

    /**
     * 初始化完毕回调
     */
    public void onCallbackInitCompleted() {
        // Both flags must be set: one is set by doInit after the blocking call returns, the other
        // by the SDK callback. The first caller to see both set delivers OnInitCompleted, once.
        synchronized (_initingLock) {
            if (!_isBlockTimeDetected) {
                return;
            }
            if (!_isInitCompleted) {
                return;
            }
            if (_isInitReported) {
                return;
            }
            // Claimed under the lock so exactly one thread passes; the listener then runs after
            // the lock is released, so client code never holds _initingLock.
            _isInitReported = true;
        }

        if (_listener != null) {
            _listener.OnInitCompleted(_blockTimeDetected);
        }
    }

    /**
     * 插屏被关闭回调
     */
    public void onCallbackInterstitialDidClose() {
        // These onCallback methods only forward to the listener; with a null listener the event is
        // dropped with no other effect.
        if (_listener != null) {
            _listener.OnInterstitialClosed();
        }
    }

    /**
     * 插屏加载完毕回调
     */
    public void onCallbackInterstitialDidLoad() {
        if (_listener != null) {
            _listener.OnInterstitialLoaded();
        }
    }

    /**
     * 插屏打开回调
     */
    public void onCallbackInterstitialDidShow() {
        if (_listener != null) {
            _listener.OnInterstitialOpened();
        }
    }

    /**
     * 插屏加载失败回调
     */
    public void onCallbackInterstitialFailedToLoad() {
        if (_listener != null) {
            _listener.OnInterstitialFailedToLoad();
        }
    }

    /**
     * 视频播放完毕回调
     */
    public void onCallbackVideoCompleted() {
        if (_listener != null) {
            _listener.OnVideoCompleted();
        }
    }

    /**
     * 视频被关闭回调
     */
    public void onCallbackVideoDidClose() {
        if (_listener != null) {
            _listener.OnVideoClosed();
        }
    }

    /**
     * 视频加载完毕回调
     */
    public void onCallbackVideoDidLoad() {
        if (_listener != null) {
            _listener.OnVideoLoaded();
        }
    }

    /**
     * 视频打开回调
     */
    public void onCallbackVideoDidShow() {
        if (_listener != null) {
            _listener.OnVideoOpened();
        }
    }

    /**
     * 视频加载失败回调
     */
    public void onCallbackVideoFailedToLoad() {
        if (_listener != null) {
            _listener.OnVideoFailedToLoad();
        }
    }

    /**
     * 视频打开失败回调
     */
    public void onCallbackVideoFailedToShow() {
        // Reached from the SDK's show-failure event and also from staticShowVideo when a show
        // could not start.
        if (_listener != null) {
            _listener.OnVideoFailedToOpen();
        }
    }

    /**
     * 插屏广告关闭回调
     */
    public void onInterstitialAdDidClose() {
        synchronized (_interstitialCacheLock) {
            // A closed interstitial is consumed, so the next prepareInterstitial finds no cache
            // and may request a fresh load; the load timestamp is left untouched.
            _interstitialCachedDate = 0;
            _isInterstitialCached = false;
        }

        onCallbackInterstitialDidClose();
    }

    /**
     * 插屏广告加载失败回调（异步）
     */
    public void onInterstitialAdFailedToLoad() {
        synchronized (_interstitialCacheLock) {
            // Zeroing the load timestamp lets the next prepareInterstitial issue a new request at
            // once, instead of waiting out the three-minute timeout.
            _interstitialLoadDate = 0;
            _isInterstitialCached = false;
            _interstitialCachedDate = 0;
        }

        onCallbackInterstitialFailedToLoad();
    }

    /**
     * 插屏打开失败回调
     */
    public void onInterstitialAdFailedToShow() {
        // Drops the cache but notifies no listener and leaves the load timestamp unchanged.
        synchronized (_interstitialCacheLock) {
            _interstitialCachedDate = 0;
            _isInterstitialCached = false;
        }
    }

    /**
     * 插屏加载成功回调
     */
    public void onInterstitialAdLoaded() {
        synchronized (_interstitialCacheLock) {
            // Load finished, so the loading state ends and the cache is stamped with the current
            // time.
            _interstitialLoadDate = 0;
            _isInterstitialCached = true;
            _interstitialCachedDate = System.currentTimeMillis();
        }

        onCallbackInterstitialDidLoad();
    }

    /**
     * 插屏打开回调
     */
    public void onInterstitialAdShowed() {
        onCallbackInterstitialDidShow();
    }

    // Activity生命周期监听，接管Activity回调
    @Override
    public void onPause(Activity activity) {
        try {
            // Forwards pause and resume to the SDK; this listener is installed by
            // registerActivityLifecycle during Init.
            IronSource.onPause(activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            IronSource.onResume(activity);
        } catch (Exception e) {
        }
    }

    /**
     * 视频关闭回调
     */
    public void onVideoAdClosed() {
        // Example: if reward comes first, it sets the finished flag, and close then fires
        // OnVideoCompleted followed by OnVideoClosed. If close comes first, OnVideoClosed fires
        // now, and the later reward fires OnVideoCompleted.
        boolean isHandleCompleted = false;
        synchronized (_videoPlayStatusLock) {
            _isVideoDidClose = true;
            if (_isVideoPlayFinished) {
                _isVideoPlayFinished = false;
                _isVideoDidClose = false;
                isHandleCompleted = true;
            }
        }

        if (isHandleCompleted) {
            onCallbackVideoCompleted();
        }

        onCallbackVideoDidClose();
    }

    /**
     * 视频播放完毕回调
     */
    public void onVideoAdEarnedReward() {
        boolean isHandleCompleted = false;
        synchronized (_videoPlayStatusLock) {
            // Without a close yet, this only records the reward; completion waits for
            // onVideoAdClosed.
            _isVideoPlayFinished = true;
            if (_isVideoDidClose) {
                _isVideoPlayFinished = false;
                _isVideoDidClose = false;
                isHandleCompleted = true;
            }
        }

        if (isHandleCompleted) {
            onCallbackVideoCompleted();
        }
    }

    /**
     * 视频加载失败回调
     */
    public void onVideoAdFailedToLoad() {
        synchronized (_videoCacheLock) {
            // Only this unavailability event clears the video cache flag.
            _isVideoCached = false;
        }

        onCallbackVideoFailedToLoad();
    }

    /**
     * 视频打开失败回调
     */
    public void onVideoAdFailedToShow() {
        // No state changes here; the video cache flag keeps whatever value it had.
        onCallbackVideoFailedToShow();
    }

    /**
     * 视频加载完毕回调
     */
    public void onVideoAdLoaded() {
        synchronized (_videoCacheLock) {
            // Marks a video ready for staticIsVideoReady and staticShowVideo.
            _isVideoCached = true;
        }

        onCallbackVideoDidLoad();
    }

    /**
     * 视频打开回调
     */
    public void onVideoAdShowed() {
        onCallbackVideoDidShow();
    }

    /**
     * 预加载插屏广告
     * @return  是否发起了加载请求
     */
    public boolean prepareInterstitial() {
        // Returns true only when a new load was issued. It returns false before init completes,
        // when the SDK already holds an ad, and while a load younger than 180 s is in flight.
        try {
            synchronized (_initingLock) {
                if (!_isInitCompleted) {
                    return false;
                }
            }

            // 移除已过期的缓存
            if (isCachedInterstitialOutdated()) {
                synchronized (_interstitialCacheLock) {
                    _isInterstitialCached = false;
                    _interstitialCachedDate = 0;
                    _interstitialLoadDate = 0;
                }
            }

            //check if the ad is ready to be shown
            if (IronSource.isInterstitialReady()) {
                // 设置缓存信息
                synchronized (_interstitialCacheLock) {
                    // Adopts an ad the SDK already holds into the cache; each call made while it
                    // stays ready fires OnInterstitialLoaded again.
                    _isInterstitialCached = true;
                    _interstitialCachedDate = System.currentTimeMillis();
                    _interstitialLoadDate = 0;
                }

                onCallbackInterstitialDidLoad();
                return false;
            }

            // An in-flight load older than 180 s is zeroed by the timeout check and falls through
            // to a new request.
            if ((_interstitialLoadDate > 0) && !isLoadInterstitialTimeout()) {
                return false;
            }

            // 发起请求
            synchronized (_interstitialCacheLock) {
                // Stamped before loadInterstitial so isInterstitialLoading reads true immediately,
                // even if the SDK answers on another thread.
                _interstitialLoadDate = System.currentTimeMillis();
                _isInterstitialCached = false;
                _interstitialCachedDate = 0;
            }

            IronSource.loadInterstitial();
            return true;
        } catch (Exception e) {
            // Resetting the stamp keeps a request that threw from blocking reloads for three
            // minutes.
            _interstitialLoadDate = 0;
        }
        return false;
    }

    /**
     * 注册 Activity 生命周期回调
     * 拦截原有Activity回调
     */
    public void registerActivityLifecycle() {
        if (_isActivityLifecycleRegistered) {
            return;
        }

        // Each register method sets its flag first, so repeated Init runs on the singleton never
        // add this object to the lifecycle manager twice.
        _isActivityLifecycleRegistered = true;

        BCLifecycleManager.addListener(this);
    }

    /**
     * 注册隐私同意信息
     */
    public void registerConsent() {
        if (_isConsentRegistered) {
            return;
        }

        _isConsentRegistered = true;

        // Consent is always reported as granted, and Init calls this before IronSource.init.
        IronSource.setConsent(true);

    }

    /**
     * 注册插屏
     */
    public void registerInterstitialListener() {
        if (_isInterstitialListenerRegistered) {
            return;
        }

        _isInterstitialListenerRegistered = true;

        // Maps SDK interstitial events onto the cache handlers. Show success and clicks are not
        // forwarded; OnInterstitialOpened is driven by onAdOpened.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                // 发起加载完毕回调
                onInterstitialAdLoaded();
            }

            @Override
            public void onAdLoadFailed(IronSourceError error) {
                // 发起加载失败回调
                onInterstitialAdFailedToLoad();
            }

            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {

            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                // 发起打开失败回调
                onInterstitialAdFailedToShow();
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                // 发起展示回调
                onInterstitialAdShowed();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // 发起关闭回调
                onInterstitialAdDidClose();
            }
        });
    }

    /**
     * 注册视频
     */
    public void registerVideoListener() {
        if (_isVideoListenerRegistered) {
            return;
        }

        _isVideoListenerRegistered = true;

        // Both onAdRewarded and onAdClosed feed the completion handshake in onVideoAdEarnedReward
        // and onVideoAdClosed.
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                // 发起广告加载完毕回调
                onVideoAdLoaded();
            }

            @Override
            public void onAdUnavailable() {
                // 发起加载失败回调
                onVideoAdFailedToLoad();
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                // 发起打开成功回调
                onVideoAdShowed();
            }

            @Override
            public void onAdShowFailed(IronSourceError error, AdInfo adInfo) {
                // 发起打开失败回调
                onVideoAdFailedToShow();
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {

            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // 播放完毕回调
                onVideoAdEarnedReward();
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // 发起关闭回调
                onVideoAdClosed();
            }
        });
    }

    /**
     * 显示插屏广告
     */
    public boolean showInterstitial() {
        try {
            // Checks the SDK directly rather than the cache flag; the cache is cleared before
            // showing, so isInterstitialReady reads false while the ad is on screen.
            if (IronSource.isInterstitialReady()) {
                synchronized (_interstitialCacheLock) {
                    _isInterstitialCached = false;
                    _interstitialCachedDate = 0;
                }
                IronSource.showInterstitial();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 显示视频广告
     */
    public boolean showVideo() {
        try {
            // Both play flags are reset so a leftover reward or close from an earlier play cannot
            // pair with this play's events.
            if (IronSource.isRewardedVideoAvailable()) {
                synchronized (_videoPlayStatusLock) {
                    _isVideoPlayFinished = false;
                    _isVideoDidClose = false;
                }

                IronSource.showRewardedVideo();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
