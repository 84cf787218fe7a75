/*
 * Runs the game's native layer in one Robolectric test, in the order a game uses it: lifecycle
 * listener, activity start, store setup, a price request and two purchases, ad setup with one
 * interstitial and one video, then background, foreground and destroy. The billing and ad stubs
 * answer by posting to the main looper, so each step is followed by idle(...), and its callbacks
 * run there before the next step relies on them. Nothing is asserted; the printed lines are the
 * only result.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.zaldalin.puzzle.bigcoolad.AdIronSource;
import com.zaldalin.puzzle.bigcoolad.AdIronSourceListener;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCAppActivity;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCAppListener;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCApplication;
import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPListener;
import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPManager;
import com.zaldalin.puzzle.zaldalin3d.IAP.BCIAPProduct;
import com.zaldalin.puzzle.zaldalin3d.Localization.BCLocalizedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: plays the game scripts' part on the Robolectric host, calling the static entry
 * points in a game's order and printing every callback that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    static void print(String line) {
        System.out.println("[game] " + line);
    }

    /**
     * Advances the main looper's clock and runs the tasks due by then: 0 runs only what is already
     * queued, such as stub answers, while 700 also reaches tasks delayed up to 700 ms.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void play() {
        // What the lifecycle library's startup provider does at process start on a device
        ProcessLifecycleOwner.init$lifecycle_process_release(RuntimeEnvironment.getApplication());

        BCApplication.InitListener(new BCAppListener() {
            public void onAppWillEnterForeground() { print("onAppWillEnterForeground"); }
            public void onAppDidEnterBackground() { print("onAppDidEnterBackground"); }
        });
        // setup() takes the activity through create, start, resume and visible; the idle after it
        // runs whatever those steps posted.
        ActivityController<BCAppActivity> controller = Robolectric.buildActivity(BCAppActivity.class).setup();
        idle(0);

        final Map<String, String> texts = new HashMap<>();
        texts.put("OK", "OK");
        texts.put("IAP.Purchasing", "Purchasing...");
        texts.put("IAP.PurchaseFailedTitle", "Purchase failed");
        texts.put("IAP.PurchaseFailedMessage", "The purchase could not be completed.");
        texts.put("IAP.PurchaseFailedMessageInvalidProduct", "This item is not available.");
        BCIAPManager.staticInit("BASE64_PUBLIC_KEY_OF_THE_STORE", new BCIAPListener() {
            public void onRequestPricesCompleted(List<BCIAPProduct> products) {
                for (BCIAPProduct p : products) {
                    print("onRequestPricesCompleted " + p.getProductID() + " details for " + p.getSkuDetails().getSku());
                }
            }
            public void onRequestPricesFailed() { print("onRequestPricesFailed"); }
            public void onPurchaseCompleted(String productId, String orderId, int quantity, int systemAlert) {
                print("onPurchaseCompleted " + productId + " " + orderId + " x" + quantity);
            }
            public void onPurchaseCompletedMultiProducts(List<String> productIds, String orderId, int quantity, int systemAlert) {
                print("onPurchaseCompletedMultiProducts " + productIds + " " + orderId + " x" + quantity);
            }
            public void onPurchaseFailed(BCIAPProduct product, int code) {
                print("onPurchaseFailed " + (product == null ? null : product.getProductID()) + " code " + code);
            }
            public void onPurchasePending(BCIAPProduct product) { print("onPurchasePending " + product.getProductID()); }
        }, new BCLocalizedString() {
            // A key missing from the map comes back as itself, so "IAP.Other" yields "IAP.Other"
            // and never null.
            public String getString(String key) { return texts.containsKey(key) ? texts.get(key) : key; }
        });
        idle(0);

        BCIAPProduct coins = new BCIAPProduct(0, "coins_100");
        BCIAPProduct unlisted = new BCIAPProduct(0, "Not A Store Id");
        // The billing stub lists only ids that start with a lowercase letter or digit, followed by
        // lowercase letters, digits, '_' or '.'. "coins_100" passes, while "Not A Store Id" fails
        // at the capital N, so only coins gets store details.
        BCIAPManager.staticRequestPrices(new ArrayList<>(Arrays.asList(coins, unlisted)));
        idle(0);
        // The billing stub answers every purchase screen with USER_CANCELED and no purchases, so
        // no purchase completes in this run.
        BCIAPManager.staticPurchaseProduct(coins);
        idle(0);
        BCIAPManager.staticPurchaseProduct(unlisted);
        idle(0);
        // Prints the message of the last AlertDialog Robolectric saw shown, read after both
        // purchases were answered.
        print("alert shown: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        AdIronSource.staticInit("example-app-key", 1, new AdIronSourceListener() {
            public void OnInitCompleted(float blockTime) { print("OnInitCompleted block time " + blockTime + " s"); }
            public void OnInitFailed() { print("OnInitFailed"); }
            public void OnInterstitialLoaded() { print("OnInterstitialLoaded"); }
            public void OnInterstitialFailedToLoad() { print("OnInterstitialFailedToLoad"); }
            public void OnInterstitialOpened() { print("OnInterstitialOpened"); }
            public void OnInterstitialClosed() { print("OnInterstitialClosed"); }
            public void OnVideoLoaded() { print("OnVideoLoaded"); }
            public void OnVideoFailedToLoad() { print("OnVideoFailedToLoad"); }
            public void OnVideoOpened() { print("OnVideoOpened"); }
            public void OnVideoFailedToOpen() { print("OnVideoFailedToOpen"); }
            public void OnVideoCompleted() { print("OnVideoCompleted"); }
            public void OnVideoClosed() { print("OnVideoClosed"); }
        });
        // The ad stub marks init complete only inside its posted task, which runs here. A rewarded
        // video becomes available in the same task if that ad unit was requested.
        idle(0);
        AdIronSource.staticPrepareInterstitial();
        idle(0);
        print("interstitial ready: " + AdIronSource.staticIsInterstitialReady());
        // The stub clears the ready flag at the call itself, so another show needs a new load
        // first.
        AdIronSource.staticShowInterstitial();
        idle(0);
        print("video ready: " + AdIronSource.staticIsVideoReady());
        AdIronSource.staticShowVideo();
        idle(0);

        // ProcessLifecycleOwner sends the process-level pause and stop 700 ms after the last
        // activity pauses, so a shorter idle would leave the process counted as in the foreground.
        controller.pause().stop();
        idle(700);
        // Process-level start and resume are sent without delay once an activity starts again, so
        // idle(0) is enough here.
        controller.restart().resume();
        idle(0);
        controller.pause().stop().destroy();
        idle(700);

        // ShadowLog keeps each android.util.Log call; the ad stub logs setConsent, onPause and
        // onResume under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IronSource")) {
            print("ad SDK log: " + item.msg);
        }
    }
}
