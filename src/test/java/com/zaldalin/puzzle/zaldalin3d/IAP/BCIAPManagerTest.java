/*
 * Exercises the purchase manager end to end under Robolectric: init before and after the activity
 * exists, price requests, purchase outcomes sorted by state and signature, connection failures,
 * finishing transactions, waiting screen and alerts, and the resume and destroy lifecycle. Some
 * tests use the helper's default billing client; others swap in a TestStore after init so
 * purchases, owned items and connection results are controlled and store calls are recorded.
 * Purchases are signed with a generated RSA key whose public half is passed to init, so signature
 * checks really run.
 */
package com.zaldalin.puzzle.zaldalin3d.IAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.util.Base64;

import app.billing.BillingHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCAppActivity;
import com.zaldalin.puzzle.zaldalin3d.Localization.BCLocalizedString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCIAPManagerTest {
    /**
     * Created lazily by publicKey and reused by signed, which needs publicKey to have run first.
     */
    static KeyPair keys;

    final List<String> events = new ArrayList<>();
    final BCIAPListener listener = new BCIAPListener() {
        public void onRequestPricesCompleted(List<BCIAPProduct> products) {
            for (BCIAPProduct p : products) events.add("prices " + p.getProductID() + "=" + p.getSkuDetails().getSku());
        }
        public void onRequestPricesFailed() { events.add("pricesFailed"); }
        public void onPurchaseCompleted(String productId, String orderId, int quantity, int systemAlert) {
            events.add("completed " + productId + " " + orderId + " " + quantity);
        }
        public void onPurchaseCompletedMultiProducts(List<String> productIds, String orderId, int quantity, int systemAlert) {
            events.add("completedMulti " + productIds + " " + orderId);
        }
        public void onPurchaseFailed(BCIAPProduct product, int code) {
            events.add("failed " + (product == null ? null : product.getProductID()) + " " + code);
        }
        public void onPurchasePending(BCIAPProduct product) { events.add("pending " + product.getProductID()); }
    };
    /**
     * Returns the key with a prefix, so assertions can tell which localized text an alert used.
     */
    final BCLocalizedString texts = new BCLocalizedString() {
        public String getString(String key) { return "text:" + key; }
    };
    final BCIAPProduct coins = new BCIAPProduct(0, "coins_100");
    ActivityController<BCAppActivity> controller;
    TestStore store;

    /** A store a test controls: it can refuse to connect, own purchases and record what it is asked. */
    static class TestStore extends BillingClient {
        /**
         * Store methods called, as strings holding the purchase type or token.
         */
        final List<String> calls = new ArrayList<>();
        final List<Purchase> owned = new ArrayList<>();
        /**
         * Response code startConnection reports; a test sets a failure code to make the connection
         * fail.
         */
        int setupCode = BillingResponseCode.OK;

        TestStore(BillingHelper helper) { super(helper); }

        static BillingResult result(int code) { return BillingResult.newBuilder().setResponseCode(code).build(); }

        /**
         * Connects synchronously, reporting setupCode to the listener without posting anything.
         */
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(result(setupCode)); }
        @Override public boolean isReady() { return true; }
        /**
         * Owned purchases are returned only for the in-app type; the subscription query gets a
         * null list.
         */
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) {
            calls.add("query " + type);
            l.onQueryPurchasesResponse(result(BillingResponseCode.OK), type.equals(SkuType.INAPP) ? owned : null);
        }
        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return result(BillingResponseCode.OK); }
        /**
         * Consume and acknowledge only record the token and never call back.
         */
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { calls.add("consume " + p.getPurchaseToken()); }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { calls.add("ack " + p.getPurchaseToken()); }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private field of the manager by reflection; a null owner reads a static field.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = BCIAPManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static BillingHelper helper() throws Exception {
        // The helper the current manager singleton holds; throws if init has not created the
        // singleton.
        return ((BCIAPManager) field(null, "_sharedIAPManagerInstance"))._billingHelper;
    }

    static String publicKey() throws Exception {
        if (keys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        }
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** A purchase as the store sends it, signed by the test's own key. */
    static Purchase signed(String orderId, String productId, int state, String token) throws Exception {
        // The JSON carries the fields the purchase parser reads; orderId becomes the transaction
        // key and quantity is 1 here.
        String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"" + token + "\",\"quantity\":1}";
        // Signed with the same SHA1withRSA algorithm the verifier uses, over the same UTF-8 bytes,
        // so an unmodified purchase verifies.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    @Before
    public void setUp() throws Exception {
        // Both statics outlive a test, so the manager singleton and any config cached from an init
        // before the activity existed are cleared.
        for (String name : new String[] {"_sharedIAPManagerInstance", "_cachedConfig"}) {
            Field f = BCIAPManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        BCAppActivity._instance = null;
        controller = Robolectric.buildActivity(BCAppActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Init, connected on the stand-in, then the test's store put in its place. */
    void initWithStore() throws Exception {
        // Draining the looper lets the first connection finish on the default client; only then is
        // TestStore swapped in, so later calls reach it.
        BCIAPManager.staticInit(publicKey(), listener, texts);
        idle();
        store = new TestStore(helper());
        helper().billingClient = store;
    }

    void buy(BCIAPProduct product, int responseCode, Purchase... purchases) throws Exception {
        // The drain runs the connection and launches the flow; the store's answer is then
        // delivered by hand, with no purchases sent as a null list, and drained again for posted
        // callbacks.
        BCIAPManager.staticPurchaseProduct(product);
        idle();
        helper().onPurchasesUpdated(TestStore.result(responseCode), purchases.length == 0 ? null : Arrays.asList(purchases));
        idle();
    }

    static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is itself an AlertDialog, so the waiting screen is excluded and null
        // means no message alert was shown.
        return alert == null || alert instanceof ProgressDialog ? null : shadowOf(alert).getMessage().toString();
    }

    static boolean waitingScreenShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void initBeforeActivityIsReplayedAndOwnedPurchasesAreReportedAtStart() throws Exception {
        // Destroying the activity and clearing the current instance makes init run with no
        // activity, so its arguments are cached and replayed when the next activity is set up.
        controller.pause().stop().destroy();
        BCAppActivity._instance = null;
        BCIAPManager.staticInit(publicKey(), listener, texts);
        controller = Robolectric.buildActivity(BCAppActivity.class).setup();

        BCIAPManager.staticRequestPrices(Arrays.asList(coins));
        // TestStore is installed before the looper drains, so the start-up owned-purchase query
        // sees the signed purchase and reports it before the prices arrive.
        store = new TestStore(helper());
        store.owned.add(signed("GPA.1", "coins_100", 0, "t1"));
        helper().billingClient = store;
        idle();

        assertEquals(Arrays.asList("completed coins_100 GPA.1 1", "prices coins_100=coins_100"), events);
    }

    @Test
    public void requestPricesAttachesDetailsAndLeavesOutUnlistedIds() {
        BCIAPManager.staticInit("key", listener, texts);
        // The unlisted id gets no details and is left out of the result; an empty list ends in the
        // failure callback.
        BCIAPManager.staticRequestPrices(Arrays.asList(coins, new BCIAPProduct(0, "Not A Store Id")));
        idle();
        BCIAPManager.staticRequestPrices(new ArrayList<BCIAPProduct>());
        idle();

        assertEquals(Arrays.asList("prices coins_100=coins_100", "pricesFailed"), events);
    }

    @Test
    public void purchaseOnStandInEndsUnpaidAndUnlistedIdIsInvalidProduct() {
        BCIAPManager.staticInit("key", listener, texts);
        BCIAPManager.staticPurchaseProduct(coins);
        // The waiting screen shows synchronously; after the drain it is closed, the purchase ends
        // with code 1 and no alert appears.
        assertTrue(waitingScreenShowing());
        idle();
        assertFalse(waitingScreenShowing());
        assertNull(alertMessage());

        // An id the store does not list fails with 3 and the invalid-product alert.
        BCIAPManager.staticPurchaseProduct(new BCIAPProduct(0, "Not A Store Id"));
        idle();

        assertEquals(Arrays.asList("failed coins_100 1", "failed Not A Store Id 3"), events);
        assertEquals("text:IAP.PurchaseFailedMessageInvalidProduct", alertMessage());
    }

    @Test
    public void purchaseOutcomesAreSortedByStateAndSignature() throws Exception {
        initWithStore();
        BCIAPProduct gems = new BCIAPProduct(0, "gems");
        BCIAPManager.staticRequestPrices(Arrays.asList(coins, gems));
        idle();
        events.clear();

        // The JSON is edited after signing, so the signature no longer matches and verification
        // fails.
        Purchase forged = new Purchase(signed("GPA.3", "gems", 0, "t3").getOriginalJson().replace("GPA.3", "GPA.4"), signed("GPA.3", "gems", 0, "t3").getSignature());
        // The verified purchase in state 0 completes, the one in state 4 is reported pending, and
        // the forged one produces no event.
        buy(coins, BillingClient.BillingResponseCode.OK, signed("GPA.1", "coins_100", 0, "t1"), signed("GPA.2", "gems", 4, "t2"), forged);
        assertEquals(Arrays.asList("completed coins_100 GPA.1 1", "pending gems"), events);

        events.clear();
        // With only the forged purchase, the buy fails with 7 and the invalid-receipt alert.
        buy(coins, BillingClient.BillingResponseCode.OK, forged);
        assertEquals(Arrays.asList("failed coins_100 7"), events);
        assertEquals("text:IAP.PurchaseFailedMessageInvalidReceipt", alertMessage());

        events.clear();
        store.calls.clear();
        // Already owned fails with 9, shows its own alert and requeries owned purchases of both
        // types.
        buy(coins, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        assertEquals(Arrays.asList("failed coins_100 9"), events);
        assertEquals(Arrays.asList("query inapp", "query subs"), store.calls);
        assertEquals("text:IAP.AlreadyHaveItemMessage", alertMessage());
    }

    @Test
    public void connectionFailureFailsPricesAndPurchase() throws Exception {
        initWithStore();
        store.setupCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        // Marking the helper not ready forces a new connection, which TestStore refuses.
        helper().ready = false;

        BCIAPManager.staticRequestPrices(Arrays.asList(coins));
        BCIAPManager.staticPurchaseProduct(coins);
        idle();

        // Both the price request and the purchase fail, the purchase with 4 and the connect-failed
        // alert, and the product being bought is cleared.
        assertEquals(Arrays.asList("pricesFailed", "failed coins_100 4"), events);
        assertEquals("text:IAP.ConnectFailedMessage", alertMessage());
        assertNull(helper().purchasingProductId);
    }

    @Test
    public void nullProductFailsWithInvalidProductAndClosesWaitingScreen() {
        BCIAPManager.staticInit("key", listener, texts);
        idle();
        // A null product fails with 3 and no product, and the waiting screen does not stay up.
        BCIAPManager.staticPurchaseProduct(null);
        idle();

        assertEquals(Arrays.asList("failed null 3"), events);
        assertFalse(waitingScreenShowing());
        assertEquals("text:IAP.PurchaseFailedMessageInvalidProduct", alertMessage());
    }

    @Test
    public void finishTransactionConsumesForStateZeroAndAcknowledgesOtherwise() throws Exception {
        initWithStore();
        BCIAPManager.staticRequestPrices(Arrays.asList(coins));
        idle();
        // Two verified purchases of the same product become two pending transactions keyed by
        // order id.
        buy(coins, BillingClient.BillingResponseCode.OK, signed("GPA.1", "coins_100", 0, "t1"), signed("GPA.2", "coins_100", 0, "t2"));
        store.calls.clear();

        // Passing 0 consumes and 1 acknowledges; finishing GPA.1 again or an unknown id makes no
        // store call.
        BCIAPManager.staticFinishTransaction("GPA.1", 0);
        BCIAPManager.staticFinishTransaction("GPA.2", 1);
        BCIAPManager.staticFinishTransaction("GPA.1", 0);
        BCIAPManager.staticFinishTransaction("unknown", 0);
        idle();

        assertEquals(Arrays.asList("consume t1", "ack t2"), store.calls);
    }

    @Test
    public void waitingScreenAndAlertsFollowTheGamesSettings() {
        BCIAPManager.staticInit("key", listener, texts);
        // With the waiting screen turned off and system alert set to 1, a failed purchase shows
        // neither a waiting screen nor an alert.
        BCIAPManager.staticSetDisplaySystemWaiting(false);
        BCIAPManager.staticSetSystemAlert(1);
        BCIAPManager.staticPurchaseProduct(new BCIAPProduct(0, "Not A Store Id"));
        assertFalse(waitingScreenShowing());
        idle();

        assertEquals(Arrays.asList("failed Not A Store Id 3"), events);
        assertNull(alertMessage());
    }

    @Test
    public void purchaseSuccessAlertThanksThePlayer() {
        BCIAPManager.staticInit("key", listener, texts);
        // The success alert uses the thank-you title and purchased message keys.
        BCIAPManager.staticShowAlertPurchaseSuccess("");

        assertEquals("text:IAP.PurchasedSuccess", alertMessage());
        assertEquals("text:IAP.ThankYou", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void resumeRequeriesOwnedPurchasesUnlessReturningFromPurchaseAndDestroyEndsConnection() throws Exception {
        initWithStore();
        // Each resume requeries owned purchases of both types.
        controller.pause().resume();
        assertEquals(Arrays.asList("query inapp", "query subs"), store.calls);

        store.calls.clear();
        // While a purchase is in progress, resume skips the query and clears the in-progress
        // product.
        helper().purchasingProductId = "coins_100";
        controller.pause().resume();
        assertEquals(new ArrayList<String>(), store.calls);
        assertNull(helper().purchasingProductId);

        BillingHelper helper = helper();
        // Destroying the activity ends the connection and drops the client.
        controller.pause().stop().destroy();
        assertNull(helper.billingClient);
        assertFalse(helper.ready);

        // Destroyed while the stand-in store is still connecting: the connection ends all the same.
        controller = Robolectric.buildActivity(BCAppActivity.class).create().start().resume();
        BCIAPManager.staticRequestPrices(Arrays.asList(coins));
        // With no drain the connection is still in progress when the activity is destroyed.
        assertTrue(helper.connecting);
        controller.pause().stop().destroy();
        assertNull(helper.billingClient);
        assertNull(helper.activity);
        // A fresh activity lets tearDown pause, stop and destroy one again.
        controller = Robolectric.buildActivity(BCAppActivity.class).setup();
    }
}
