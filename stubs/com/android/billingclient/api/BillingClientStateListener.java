package com.android.billingclient.api;

/** Stand-in for Play billing's connection callback. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
