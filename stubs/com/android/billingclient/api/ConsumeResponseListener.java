package com.android.billingclient.api;

/** Stand-in for Play billing's consume callback. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
