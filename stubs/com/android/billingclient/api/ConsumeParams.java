package com.android.billingclient.api;

/** Stand-in for Play billing's consume parameters: the purchase token. */
public class ConsumeParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Play billing's build throws when no token is set; this one does not.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
