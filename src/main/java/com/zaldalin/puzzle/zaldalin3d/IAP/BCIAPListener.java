/*
 * Callbacks the purchase manager fires to the game for price requests and for each purchase's
 * completion, pending state or failure.
 */
package com.zaldalin.puzzle.zaldalin3d.IAP;

import java.util.List;

/**
 * Implemented by the game's scripts and handed in through BCIAPManager.staticInit.
 */
public interface BCIAPListener {
    void onRequestPricesCompleted(List<BCIAPProduct> products);

    void onRequestPricesFailed();

    void onPurchaseCompleted(String productId, String orderId, int quantity, int systemAlert);

    void onPurchaseCompletedMultiProducts(List<String> productIds, String orderId, int quantity, int systemAlert);

    /**
     * The product may be null when the game asked to buy a null product.
     */
    void onPurchaseFailed(BCIAPProduct product, int code);

    void onPurchasePending(BCIAPProduct product);
}
