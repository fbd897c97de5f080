package com.android.billingclient.api;

/** Stand-in for Play billing's result of a call: its response code. */
public class BillingResult {
    private final int mResponseCode;

    public BillingResult(int responseCode) {
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
