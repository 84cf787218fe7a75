/* Stand-in for the Play billing library 4.x and the store service behind it (no billing service here). */
package com.android.billingclient.api;

public class BillingFlowParams {
    public static final class Builder {
        public Builder setSkuDetails(SkuDetails details) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
