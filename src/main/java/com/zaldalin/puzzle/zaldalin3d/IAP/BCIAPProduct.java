package com.zaldalin.puzzle.zaldalin3d.IAP;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

/**
 * A product the game sells, with the store's details once a price request or a purchase has
 * fetched them. Type 2 is a subscription.
 */
public class BCIAPProduct {
    private final int _type;
    private final String _productId;
    private SkuDetails _skuDetails = null;

    public BCIAPProduct(int type, String productId) {
        _type = type;
        _productId = productId;
    }

    public String getProductID() {
        return _productId;
    }

    public int getType() {
        return _type;
    }

    public String getSkuType() {
        return _type == 2 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    public SkuDetails getSkuDetails() {
        return _skuDetails;
    }

    public void updateDetails(SkuDetails details) {
        _skuDetails = details;
    }

    public void clearSkuDetails() {
        _skuDetails = null;
    }
}
