package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play billing's product-query callback. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
