/* Stand-in for the Play billing library 4.x and the store service behind it (no billing service here). */
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int code) {
            responseCode = code;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }
}
