/* Stand-in for the Play billing library 4.x and the store service behind it (no billing service here). */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers on the main thread after each call returns, as the store does. It connects, lists every
 * id of the store's product-id form, opens the purchase screen and answers unpaid; it owns and
 * sells nothing.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener l) {
            listener = l;
            return this;
        }

        /**
         * Does nothing in this stub; in the real library, build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready = false;
    private boolean closed = false;

    protected BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() { public void run() {
            // A client ended before the store answered hears nothing more, as the service is unbound.
            if (closed) return;
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        } });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result("subscriptions".equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        post(new Runnable() { public void run() {
            // Always reports no owned purchases, unlike the store, which returns the user's
            // unconsumed ones.
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<Purchase>());
        } });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.getSkusList()) {
            // Lists any id of this form with no price and ignores the SKU type, unlike the store,
            // which lists only products set up for the app.
            if (sku != null && sku.matches("[a-z0-9][a-z0-9_.]*")) {
                details.add(new SkuDetails(sku));
            }
        }
        post(new Runnable() { public void run() {
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
        } });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(new Runnable() { public void run() {
            // Ignores the product and always answers as if the user cancelled; the real flow shows
            // the store's purchase screen.
            purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        } });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        post(new Runnable() { public void run() {
            listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
        } });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() { public void run() {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED));
        } });
    }
}
