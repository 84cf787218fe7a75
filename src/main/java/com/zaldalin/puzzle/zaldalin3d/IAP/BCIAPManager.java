/*
 * Bridges game-side in-app purchase calls to a BillingHelper and reports results through a
 * BCIAPListener. Each static entry point posts its work to the UI thread of the current
 * BCAppActivity, dropping the call when none exists, and acts on one lazily created shared
 * manager. staticInit caches its arguments first, so later calls can still build the helper
 * through tryInitWithCache. The BillingCallback built in the constructor receives helper results,
 * drives the waiting dialog and failure alerts, and stores verified purchases until
 * finishTransaction consumes or acknowledges them.
 */
package com.zaldalin.puzzle.zaldalin3d.IAP;

import app.billing.AcknowledgePurchaseTask;
import app.billing.BillingCallback;
import app.billing.BillingHelper;
import app.billing.CachedConfig;
import app.billing.ConsumePurchaseTask;
import app.billing.PendingPurchase;
import app.billing.PurchaseFlowFailedTask;
import app.billing.PurchaseFlowTask;
import app.billing.QueryProductsFailedTask;
import app.billing.QueryProductsTask;
import app.billing.StartConnectionTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.zaldalin.puzzle.zaldalin3d.Activity.BCAppActivity;
import com.zaldalin.puzzle.zaldalin3d.Localization.BCLocalizedString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCIAPManager {
    /**
     * Created on first use by getInstance; staticResume and staticDestory read it directly and do
     * nothing until some other static call has created it.
     */
    private static BCIAPManager _sharedIAPManagerInstance = null;
    private static final Object _sharedIAPManagerInstanceLock = new Object();

    /**
     * Arguments of the last staticInit not yet turned into a finished init; written, read and
     * cleared only under _cachedConfigLock.
     */
    private static CachedConfig _cachedConfig = null;
    private static final Object _cachedConfigLock = new Object();

    public BCIAPManager() {
        // Built once per manager and handed to the BillingHelper in init; failure results that
        // arrive while _purchasingProduct is null are dropped without alert or report.
        _billingListener = new BillingCallback() {
            public void onPurchaseResult(List<Purchase> purchases, int responseCode, BCIAPProduct product) {
                // Code 1 only closes the waiting dialog, with no alert, then falls through to the
                // shared report below; any code other than 1 and 9 shows the failure alert first.
                if(responseCode == 1){
                    if(_purchasingProduct == null) return;
                    dismissWaitingScreen(true);
                } else {
                    // 9: item already owned, the owned purchases are queried again
                    if (responseCode == 9) {
                        if (_purchasingProduct == null) return;
                        showAlertPurchaseFailed(responseCode, true);
                        onCallbackPurchaseFailed(_purchasingProduct, responseCode);
                        _purchasingProduct = null;
                        if (_billingHelper != null) {
                            _billingHelper.queryPurchases();
                        }
                        return;
                    }
                    if (_purchasingProduct == null) return;
                    showAlertPurchaseFailed(responseCode, true);
                }
                // Reached for code 1 and every code but 9: the listener gets the in-flight
                // product, then the slot is cleared so later failure results are ignored.
                onCallbackPurchaseFailed(_purchasingProduct, responseCode);
                _purchasingProduct = null;
            }

            // Each verified purchase is kept under its key until the game finishes it.
            public void purchaseCompleted(List<PendingPurchase> purchases) {
                // The purchase is stored before the listener hears of it, so a finishTransaction
                // issued in response finds its key.
                for (PendingPurchase purchase : purchases) {
                    addPurchase(purchase);
                    onCallbackPurchaseCompleted(purchase);
                }
                dismissWaitingScreen(true);
                _purchasingProduct = null;
            }

            public void purchasePending(List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    // One report per SKU: a purchase carrying two SKUs yields two
                    // onPurchasePending calls, each with the helper's product for that SKU.
                    for (String sku : purchase.getSkus()) {
                        onCallbackPurchasePending(_billingHelper.getProduct(sku));
                    }
                }
                dismissWaitingScreen(true);
                _purchasingProduct = null;
            }

            public void requestPricesCompleted(List<BCIAPProduct> products) {
                onCallbackRequestPricesCompleted(products);
            }

            public void requestPricesFailed() {
                onCallbackRequestPricesFailed();
            }
        };
    }

    /**
     * The setting is applied on the UI thread in posting order with the other queued calls; with
     * no activity it is dropped.
     */
    public static void staticSetDisplaySystemWaiting(boolean enabled) {
        Activity activity = BCAppActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getInstance().setDisplaySystemWaiting(enabled);
            }
        });
    }

    /**
     * 0 shows both success and failure alerts, 1 only success alerts, 2 only failure alerts, and
     * any other value neither.
     */
    public static void staticSetSystemAlert(int systemAlert) {
        Activity activity = BCAppActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getInstance().setSystemAlert(systemAlert);
            }
        });
    }

    public static void staticShowAlertPurchaseSuccess(final String message) {
        Activity activity = BCAppActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() { public void run() {
            getInstance().showAlertPurchaseSuccess(message);
        } });
    }

    /**
     * orderId is the key under which purchaseCompleted stored the purchase; transactionState 0
     * consumes it and any other value acknowledges it.
     */
    public static void staticFinishTransaction(final String orderId, final int transactionState) {
        Activity activity = BCAppActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() { public void run() {
            getInstance().finishTransaction(orderId, transactionState);
        } });
    }

    /**
     * Acts only on an existing manager and never creates one.
     */
    public static void staticDestory(Activity activity) {
        if(_sharedIAPManagerInstance != null){
            _sharedIAPManagerInstance.onDestroy(activity);
        }
    }

    public static void staticResume() {
        if(_sharedIAPManagerInstance != null){
            _sharedIAPManagerInstance.onResume();
        }
    }

    /**
     * The config is cached before the activity check, so a call made before BCAppActivity exists
     * is not lost: the next requestPrices, purchaseProduct or finishTransaction can build the
     * helper from it.
     */
    public static void staticInit(final String publicKey, final BCIAPListener listener, final BCLocalizedString localizedString) {
        synchronized (_cachedConfigLock) {
            _cachedConfig = new CachedConfig(publicKey, listener, localizedString);
        }
        Activity activity = BCAppActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() { public void run() {
            getInstance().init(publicKey, listener, localizedString);
        } });
    }

    public static void staticRequestPrices(final List<BCIAPProduct> productList) {
        Activity activity = BCAppActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() { public void run() {
            getInstance().requestPrices(productList);
        } });
    }

    /**
     * As with the other entry points, a call made with no activity is dropped and the listener is
     * not told.
     */
    public static void staticPurchaseProduct(final BCIAPProduct p) {
        Activity activity = BCAppActivity.getInstance();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() { public void run() {
            getInstance().purchaseProduct(p);
        } });
    }

    /**
     * Creation happens under the lock, so two threads racing here still end up sharing one
     * manager.
     */
    private static BCIAPManager getInstance() {
        synchronized (_sharedIAPManagerInstanceLock) {
            if (_sharedIAPManagerInstance == null) {
                _sharedIAPManagerInstance = new BCIAPManager();
            }
        }
        return _sharedIAPManagerInstance;
    }

    /**
     * Set only after a full init; init returns early without setting it when key, listener or
     * activity is missing, so a later call can retry.
     */
    private boolean _isInitialized = false;
    /**
     * Null until init succeeds; requestPrices, purchaseProduct and finishTransaction test it to
     * decide whether to retry from the cache.
     */
    public BillingHelper _billingHelper = null;
    private final Object _billingHelperLock = new Object();
    private BillingCallback _billingListener = null;
    private BCIAPListener _unityListener = null;
    private BCLocalizedString _localizedString = null;

    private ProgressDialog _dialog = null;
    private AlertDialog _dialogNew = null;
    private int _systemAlert = 0;
    /**
     * When false, showWaitingScreen shows nothing, while dismissWaitingScreen still runs.
     */
    private boolean _systemWaiting = true;

    /**
     * Set by purchaseProduct and cleared by the callback's result handlers.
     */
    public BCIAPProduct _purchasingProduct = null;
    private Map<String, PendingPurchase> _pendingPurchases = new HashMap<>();
    public final void addPurchase(PendingPurchase pendingPurchase) {
        if(pendingPurchase == null) return;
        // A duplicate key keeps the first stored purchase and discards the newer object.
        if (_pendingPurchases.containsKey(pendingPurchase.getKey()) == false) {
            _pendingPurchases.put(pendingPurchase.getKey(), pendingPurchase);
        }
    }
    private void removePurchase(PendingPurchase pendingPurchase) {
        if(pendingPurchase == null) return;
        if (_pendingPurchases.containsKey(pendingPurchase.getKey()) == true) {
            _pendingPurchases.remove(pendingPurchase.getKey());
        }
    }

    /**
     * Preconditions are a non-null key, listener and current activity; localizedString may be
     * null, in which case getLocalizedString returns keys unchanged.
     */
    private void init(String publicKey, BCIAPListener listener, BCLocalizedString localizedString) {
        if(_isInitialized) return;
        BCAppActivity activity = BCAppActivity.getInstance();
        if (publicKey == null || listener == null || activity == null) return;

        _unityListener = listener;
        _localizedString = localizedString;

        synchronized (_billingHelperLock) {
            if (_billingHelper == null) {
                // The helper is bound to the activity current at init; requestPrices and
                // purchaseProduct re-point it when the activity instance changes.
                _billingHelper = new BillingHelper(activity, publicKey, _billingListener);
            }
        }

        // The connection is started at once, with no failure task.
        _billingHelper.connect(new StartConnectionTask(_billingHelper), null, _billingHelper.activity);

        // Clearing the cache marks the stored config as consumed once init has succeeded.
        synchronized (_cachedConfigLock) {
            _cachedConfig = null;
        }
        _isInitialized = true;
    }

    /**
     * Both key and listener must be cached; init then rechecks the activity, and when that is
     * missing the cache stays for a later retry.
     */
    private void tryInitWithCache() {
        if (_billingHelper != null) return;
        String publicKey = null;
        BCIAPListener listener = null;
        BCLocalizedString localizedString = null;
        synchronized (_cachedConfigLock) {
            if(_cachedConfig != null){
                publicKey = _cachedConfig.publicKey;
                listener = _cachedConfig.listener;
                localizedString = _cachedConfig.localizedString;
            }
        }
        if(publicKey != null && listener != null){
            init(publicKey, listener, localizedString);
        }
    }

    /**
     * With a helper that already knows productId, its stored product is returned; otherwise a new
     * one is registered with it. With no helper, a fresh unregistered product is returned on each
     * call.
     */
    public BCIAPProduct getProduct(int productType, String productId) {
        BillingHelper billing = null;
        synchronized (_billingHelperLock) {
            billing = _billingHelper;
        }
        if(billing != null) {
            BCIAPProduct product = billing.getProduct(productId);
            if(product == null){
                product = new BCIAPProduct(productType, productId);
                billing.addProduct(product);
            }
            return product;
        }
        return new BCIAPProduct(productType, productId);
    }

    private void requestPrices(List<BCIAPProduct> productList) {
        if (_billingHelper == null) tryInitWithCache();
        BCAppActivity activity = BCAppActivity.getInstance();
        if (_billingHelper != null) {
            // BCAppActivity._instance is replaced on each onCreate, so the helper is moved to the
            // current instance before the query.
            if(activity != null && activity != _billingHelper.activity) _billingHelper.activity = activity;
            _billingHelper.runWhenReady(new QueryProductsTask(_billingHelper, productList), new QueryProductsFailedTask(_billingHelper, productList), _billingHelper.activity);
        } else {
            // Without a helper even after the cache retry, the failure goes straight to the
            // listener, which is null if init never ran.
            if (_unityListener != null) {
                _unityListener.onRequestPricesFailed();
            }
        }
    }

    public void purchaseProduct(final BCIAPProduct product) {
        if (_billingHelper == null) tryInitWithCache();
        // Code 4 is reported with no alert and no waiting dialog.
        if (_billingHelper == null) {
            onCallbackPurchaseFailed(product, 4);
            return;
        }
        // Recorded before any dialog or flow starts, so callback results arriving during the flow
        // find it.
        _purchasingProduct = product;
        BCAppActivity activity = BCAppActivity.getInstance();
        try {
            // Shown inline, so this must run on the UI thread, as it does when reached through
            // staticPurchaseProduct.
            showWaitingScreenPurchasing(false);

            BillingHelper billing = _billingHelper;
            if(activity != null && activity != billing.activity) billing.activity = activity;
            // A null product takes the same alert, report and clear path as other failures, with
            // code 3.
            if (product == null) {
                showAlertPurchaseFailed(3, false);
                onCallbackPurchaseFailed(product, 3);
                return;
            }
            // Registers the product with the helper before the flow, as getProduct does for
            // unknown ids.
            billing.addProduct(product);
            billing.runWhenReady(new PurchaseFlowTask(billing, product), new PurchaseFlowFailedTask(billing, product), activity);
        } catch (Exception ex) {
            // Any exception while starting the flow reports code 0, which maps to the generic
            // IAP.PurchaseFailedMessage, and clears the in-flight product.
            showAlertPurchaseFailed(0, false);
            onCallbackPurchaseFailed(product, 0);
            _purchasingProduct = null;
        }
    }

    private boolean shouldShowFailureAlert() {
        return _systemAlert == 0
                || _systemAlert == 2;
    }

    private boolean shouldShowSuccessAlert() {
        return _systemAlert == 0
                || _systemAlert == 1;
    }

    private void setDisplaySystemWaiting(boolean enabled) {
        _systemWaiting = enabled;
    }

    private void setSystemAlert(int systemAlert) {
        _systemAlert = systemAlert;
    }

    /**
     * Without a localizer the key itself is returned, even when empty; with one, an empty key
     * yields an empty string instead of a lookup.
     */
    private String getLocalizedString(String key) {
        if(_localizedString == null) return key;
        if(TextUtils.isEmpty(key)) return "";
        return _localizedString.getString(key);
    }

    /**
     * resultCode is not used; every failure shares one title.
     */
    private String getPurchaseFailedTitle(int resultCode) {
        return getLocalizedString("IAP.PurchaseFailedTitle");
    }

    /**
     * Example: code 9 selects IAP.AlreadyHaveItemMessage, while code 5, matching no branch, falls
     * to IAP.PurchaseFailedMessage.
     */
    private String getPurchaseFailedMessage(int resultCode) {
        String result = "";

        if(resultCode == 9) {
            result = getLocalizedString("IAP.AlreadyHaveItemMessage");
        } else if(resultCode == 7) {
            result = getLocalizedString("IAP.PurchaseFailedMessageInvalidReceipt");
        } else if(resultCode == 3) {
            result = getLocalizedString("IAP.PurchaseFailedMessageInvalidProduct");
        } else if(resultCode == 4) {
            result = getLocalizedString("IAP.ConnectFailedMessage");
        } else if(resultCode == 2) {
            result = getLocalizedString("IAP.SystemDisableMessage");
        } else {
            result = getLocalizedString("IAP.PurchaseFailedMessage");
        }

        return result;
    }

    /**
     * Its single button only closes the dialog; nothing is shown without an activity, and since it
     * builds a dialog it must run on the UI thread.
     */
    private void showNoticeAlert(String title, String message, String buttonText) {
        BCAppActivity activity = BCAppActivity.getInstance();
        if(activity == null) return;

        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .create()
                .show();
    }

    /**
     * With async true and an activity present it reposts itself with async false; otherwise it
     * runs inline. The waiting dialog is dismissed even when _systemAlert suppresses the alert.
     */
    private void showAlertPurchaseFailed(final int resultCode, boolean async) {
        Activity activity = BCAppActivity.getInstance();
        if(activity != null && async){
            activity.runOnUiThread(new Runnable() { public void run() {
                showAlertPurchaseFailed(resultCode, false);
            } });
        } else {
            dismissWaitingScreen();
            if(!shouldShowFailureAlert()) return;
            showNoticeAlert(getPurchaseFailedTitle(resultCode), getPurchaseFailedMessage(resultCode), getLocalizedString("OK"));
        }
    }

    private void showAlertPurchaseSuccess(String message) {
        if(!shouldShowSuccessAlert()) return;

        // A null or empty message falls back to the localized IAP.PurchasedSuccess text.
        if(TextUtils.isEmpty(message)) message = getLocalizedString("IAP.PurchasedSuccess");
        showNoticeAlert(getLocalizedString("IAP.ThankYou"), message, getLocalizedString("OK"));
    }

    private void showWaitingScreenPurchasing(boolean async) {
        showWaitingScreen(getLocalizedString("IAP.Purchasing"), async);
    }

    private void showWaitingScreen(String message) {
        // Only one waiting dialog exists at a time: if one is already showing, the call returns
        // without stacking another.
        if(!_systemWaiting) return;
        BCAppActivity activity = BCAppActivity.getInstance();
        if(activity == null) return;
        boolean canUseProgressDialog = false;
        // When ProgressDialog cannot be loaded by name, a dialog is built by hand from a
        // ProgressBar and TextView; any display exception is swallowed and no dialog is left
        // showing.
        try {
            Class.forName("android.app.ProgressDialog");
            canUseProgressDialog = true;
        } catch (Exception ignored) {}
        try {
            if (canUseProgressDialog) {
                if(_dialog != null) return;
                _dialog = new ProgressDialog(activity);
                _dialog.setCancelable(false);
                _dialog.setMessage(message);
                _dialog.setIndeterminate(true);

                _dialog.show();
            } else {
                if(_dialogNew != null) return;

                // Horizontal row: the spinner, with 55 px of right padding, then the message, all
                // inside 55 px of padding.
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(55, 55, 55, 55);
                layout.setGravity(Gravity.START);

                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.gravity = Gravity.CENTER;
                layout.setLayoutParams(layoutParams1);

                ProgressBar progressBar = new ProgressBar(activity);
                progressBar.setIndeterminate(true);
                progressBar.setPadding(0, 0, 55, 0);
                progressBar.setLayoutParams(layoutParams1);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.gravity = Gravity.CENTER;

                TextView message_view = new TextView(activity);
                message_view.setText(message);
                message_view.setLayoutParams(layoutParams2);

                layout.addView(progressBar);
                layout.addView(message_view);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Not cancelable, so it stays until dismissWaitingScreen closes it.
                builder.setCancelable(false);
                builder.setView(layout);
                _dialogNew = builder.create();

                _dialogNew.show();
            }
        }catch (Exception ex){

        }
    }

    private void showWaitingScreen(final String message, boolean async) {
        Activity activity = BCAppActivity.getInstance();
        // Unlike dismissWaitingScreen(boolean), with no activity nothing happens at all.
        if(activity == null) return;
        if(async) activity.runOnUiThread(new Runnable() { public void run() {
            showWaitingScreen(message);
        } });
        else showWaitingScreen(message);
    }

    public final void dismissWaitingScreen() {
        // Each dialog is dismissed in its own try so a failure on one still lets the other close.
        // A field is nulled even when its dismiss throws (its window already gone), so later
        // waiting screens can show.
        try {
            if(_dialog != null) {
                _dialog.dismiss();
                _dialog = null;
            }
        }catch (Exception ex){ _dialog = null; }
        try {
            if(_dialogNew != null) {
                _dialogNew.dismiss();
                _dialogNew = null;
            }
        }catch (Exception ex){ _dialogNew = null; }
    }

    public final void dismissWaitingScreen(boolean async) {
        Activity activity = BCAppActivity.getInstance();
        // With no activity the dismissal runs inline on the calling thread.
        if(activity != null && async) activity.runOnUiThread(new Runnable() { public void run() {
            dismissWaitingScreen();
        } });
        else dismissWaitingScreen();
    }

    public final void onCallbackRequestPricesCompleted(List<BCIAPProduct> products) {
        if (_unityListener != null) {
            _unityListener.onRequestPricesCompleted(products);
        }
    }

    public final void onCallbackRequestPricesFailed() {
        if (_unityListener != null) {
            _unityListener.onRequestPricesFailed();
        }
    }

    public final void onCallbackPurchaseCompleted(PendingPurchase purchase) {
        if (_unityListener != null) {
            // One SKU goes to onPurchaseCompleted with that SKU; zero or several SKUs, or a
            // missing Purchase, go to onPurchaseCompletedMultiProducts. Example: SKUs [a, b] with
            // quantity 2 give the multi call with a copied list [a, b] and 2, and a null Purchase
            // gives an empty list and 0.
            boolean isSingleProduct = purchase.purchase != null && purchase.purchase.getSkus().size() == 1;
            if(isSingleProduct){
                _unityListener.onPurchaseCompleted(purchase.purchase == null || purchase.purchase.getSkus().size() <= 0 ? null : purchase.purchase.getSkus().get(0), purchase.getKey(), purchase.purchase != null ? purchase.purchase.getQuantity() : 0, _systemAlert);
            } else {
                _unityListener.onPurchaseCompletedMultiProducts(purchase.purchase != null ? new ArrayList<String>(purchase.purchase.getSkus()) : new ArrayList<String>(), purchase.getKey(), purchase.purchase != null ? purchase.purchase.getQuantity() : 0, _systemAlert);
            }
        }
    }

    private void onCallbackPurchaseFailed(BCIAPProduct product, int code) {
        if (_unityListener != null) {
            _unityListener.onPurchaseFailed(product, code);
        }
    }

    public final void onCallbackPurchasePending(BCIAPProduct product) {
        if (_unityListener != null) {
            _unityListener.onPurchasePending(product);
        }
    }

    /**
     * Acts only when the destroyed activity is the one the helper holds and it has a client, ready
     * or still connecting. Otherwise the connection is left untouched.
     */
    private void onDestroy(Activity activity) {
        BillingHelper billing = _billingHelper;
        if(billing == null || activity != billing.activity) return;
        if(billing.billingClient == null) return;
        billing.billingClient.endConnection();
        // After the connection ends, the helper reads as neither ready nor connecting and holds no
        // activity until requestPrices or purchaseProduct sets one again.
        billing.billingClient = null;
        billing.ready = false;
        billing.connecting = false;
        billing.activity = null;
    }

    private void onResume() {
        BillingHelper billing = _billingHelper;
        // Skipped while a connection attempt is in progress. When purchasingProductId is set, this
        // resume only clears it; the next resume with no id queries purchases.
        if(billing == null || billing.connecting) return;
        if(billing.purchasingProductId == null) {
            billing.queryPurchases();
        } else {
            billing.purchasingProductId = null;
        }
    }

    private void finishTransaction(String orderId, int state) {
        // A null orderId, or a key not in the map, does nothing.
        if(orderId == null) return;
        if (_billingHelper == null) tryInitWithCache();
        if (_pendingPurchases.containsKey(orderId)) {
            PendingPurchase pendingPurchase = _pendingPurchases.get(orderId);
            if(pendingPurchase == null || _billingHelper == null) return;
            BillingHelper billing = _billingHelper;
            // State 0 consumes; any other state acknowledges, and only when the purchase is not
            // already acknowledged.
            if(state == 0) {
                if (pendingPurchase.purchase != null) {
                    billing.runWhenReady(new ConsumePurchaseTask(billing, pendingPurchase.purchase), null, billing.activity);
                }
            } else {
                if(pendingPurchase.purchase != null && pendingPurchase.purchase.isAcknowledged() == false){
                    billing.runWhenReady(new AcknowledgePurchaseTask(billing, pendingPurchase.purchase), null, billing.activity);
                }
            }
            // The entry is removed whether or not a task was queued, so a repeat call for the same
            // orderId does nothing; a missing helper returns earlier and keeps the entry for a
            // later call.
            removePurchase(pendingPurchase);
        }
    }
}
