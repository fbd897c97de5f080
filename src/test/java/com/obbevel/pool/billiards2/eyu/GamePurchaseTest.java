/*
 * Drives GamePurchase through MainActivity against the billing client in stubs. That client takes
 * its products from the play.products file and its owned purchases from
 * BillingClient.ownedPurchases, and it posts its answers to the main looper. Each test checks what
 * Unity is sent, or what the client logs under BillingClient, so where idle is called decides
 * which answers have arrived. The expected results are: no product message for an empty store, the
 * purchase flow only once details are known, restore results in a fixed order, and silence for
 * rejected, cancelled, pending or already acknowledged purchases.
 */
package com.obbevel.pool.billiards2.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Subscriptions through GamePurchase as MainActivity creates it. */
@RunWith(RobolectricTestRunner.class)
public class GamePurchaseTest {
    private static final String WEEK = "com.obbevel.pool.billiards2.eyu.vip_weekly";
    private static final String MONTH = "com.obbevel.pool.billiards2.eyu.month";

    @Test
    public void queryGoodsSendsNothingWhenTheStoreHasNoProducts() {
        // The products file holds an empty array, so the store answers with no details.
        MainActivity activity = UnityHost.launch(null, "[]").get();
        ShadowLog.clear();

        activity.queryGoods("");
        UnityHost.idle();

        assertTrue(UnityHost.unity().isEmpty());
    }

    @Test
    public void buyOpensTheFlowForTheSkuOnlyOnceTheProductsAreKnown() {
        MainActivity activity = UnityHost.launch(null, null).get();
        // Set only after launch, so the query made at startup found no products. The details the
        // second buy uses must come from an answer delivered by the idle between the two buys.
        UnityHost.property("play.products", UnityHost.PRODUCTS);

        activity.buySubscription(MONTH);
        assertTrue(UnityHost.log("BillingClient").isEmpty());
        UnityHost.idle();
        activity.buySubscription(MONTH);

        assertEquals(Collections.singletonList("launchBillingFlow " + MONTH), UnityHost.log("BillingClient"));
    }

    @Test
    public void restoreReportsOwnedSubscriptionsAndAcknowledgesNewOnesFirst() throws JSONException {
        MainActivity activity = UnityHost.launch(null, null).get();
        ShadowLog.clear();

        activity.recoverBuyInfo();
        BillingClient.ownedPurchases.add(purchase(WEEK, Purchase.PurchaseState.PURCHASED, true));
        BillingClient.ownedPurchases.add(purchase(MONTH, Purchase.PurchaseState.PURCHASED, false));
        activity.recoverBuyInfo();
        // Before idling, Unity holds two messages: the failure from the empty restore and the
        // already acknowledged WEEK. MONTH is sent only after the acknowledgement answer, which
        // the looper delivers on idle.
        assertEquals(2, UnityHost.unity().size());
        UnityHost.idle();

        assertEquals(Arrays.asList("{\"jsonType\":8,\"isSuc\":false}",
                "{\"jsonType\":8,\"isSuc\":true,\"productId\":\"" + WEEK + "\"}",
                "{\"jsonType\":8,\"isSuc\":true,\"productId\":\"" + MONTH + "\"}"), UnityHost.unity());
    }

    @Test
    public void purchasesFailingTheKeyCheckCancelledPendingOrAcknowledgedSendNothing() throws JSONException {
        MainActivity activity = UnityHost.launch(null, null).get();
        // Reads the private field, so the tests can call the purchase callbacks directly instead
        // of going through the store.
        GamePurchase gamePurchase = ReflectionHelpers.getField(activity, "mPurchase");
        ShadowLog.clear();

        // This is the same unacknowledged MONTH purchase that restore reports, but here it is
        // expected to send nothing because it fails the key check.
        gamePurchase.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase(MONTH, Purchase.PurchaseState.PURCHASED, false)));
        // A cancelled flow comes with a null purchase list.
        gamePurchase.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null);
        gamePurchase.comfirmBuy(purchase(MONTH, Purchase.PurchaseState.PENDING, false));
        gamePurchase.comfirmBuy(purchase(WEEK, Purchase.PurchaseState.PURCHASED, true));
        // Drains the looper so that any posted acknowledgement or message would arrive before the
        // check.
        UnityHost.idle();

        assertTrue(UnityHost.unity().isEmpty());
    }

    /**
     * Builds a purchase whose token is "token-" plus the sku, with the given state and
     * acknowledged flag and a fixed signature string.
     */
    private static Purchase purchase(String sku, int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}", "c2lnbmF0dXJl");
    }
}
