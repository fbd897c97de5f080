/*
 * Wraps Google Play Billing for subscription sales and reports results to the game as JSON through
 * SdkInfoToUnity. Init builds the client with this object as the purchase listener and connects. A
 * successful connection loads product details into mGoodsDetailMaps and checks the subscriptions
 * already owned. Buy launches the billing flow only when it is connected, details are loaded and
 * subscriptions are supported; each failed check starts the missing async step so a later call can
 * succeed. New purchases and owned but unacknowledged ones both end in comfirmBuy, which reports
 * success once the store confirms.
 */
package com.obbevel.pool.billiards2.eyu;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePurchase implements PurchasesUpdatedListener {
    private static final String TAG = "GamePurchase";

    private static final List<String> CONSUMABLE_SKUS = new ArrayList<String>();

    private static final String SKU_VipWeekId = "com.obbevel.pool.billiards2.eyu.vip_weekly";
    private static final String SKU_VipMonth = "com.obbevel.pool.billiards2.eyu.month";
    private static final String SKU_VipYear = "com.obbevel.pool.billiards2.eyu.vip_year";
    private static final List<String> SUBSCRIPTIONS_SKUs = new ArrayList<String>() {{
        add("com.obbevel.pool.billiards2.eyu.vip_week_1");
    }};


    private BillingClient mBillClient;
    private Activity mActivity;
    /**
     * Set only by the connection callbacks and read through isConnected, which reconnects whenever
     * it is false.
     */
    private boolean mIsServerConnected;
    /**
     * True only after a detail query returns OK with a non-empty list; while it is false,
     * isGetGoodsInfo starts the query again.
     */
    private boolean mIsGetGoodsInfo;
    /**
     * Maps product id to details from queryGoods. Buy looks up its sku here, so only ids returned
     * by that query have details to launch with.
     */
    private Map<String, SkuDetails> mGoodsDetailMaps;

    public void Init(Activity activity) {
        mActivity = activity;
        mIsServerConnected = false;
        mIsGetGoodsInfo = false;
        mGoodsDetailMaps = new HashMap<>();

        // The library requires enablePendingPurchases before build. Purchase results from launched
        // flows arrive in onPurchasesUpdated on this object.
        mBillClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        startConnect();
    }

    /**
     * Starts a reconnect if the service dropped while paused; the returned flag is ignored.
     */
    public void onResume() {
        isConnected();
    }

    /**
     * Each guard returns silently. isConnected and isGetGoodsInfo first start the missing async
     * step, so an early call does nothing but prepares a later one. The purchase outcome comes
     * back through onPurchasesUpdated, not from this method.
     */
    public void Buy(String sku) {
        if (!isConnected()) {
            return;
        }

        if (!isGetGoodsInfo()) {
            return;
        }

        if (!isSupportForBuySubs()) {
            return;
        }

        SkuDetails skuDetails = mGoodsDetailMaps.get(sku);

        // 启动购买流程
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        mBillClient.launchBillingFlow(mActivity, flowParams);
    }

    void startConnect() {
        // Both callbacks run asynchronously. After OK, the details query and the owned-purchase
        // check both start. A disconnect clears the flag so the next isConnected call reconnects.
        mBillClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                //回调如果连接成功，返回responseCode == 0
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    mIsServerConnected = true;
                    queryGoods();

                    queryBuyInfos();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                mIsServerConnected = false;
            }
        });
    }

    //请求商品...
    public void queryGoods() {
        if (!isConnected()) {
            return;
        }

        // Only these three ids are queried, all as subscriptions.
        List<String> skuList = new ArrayList<>();

        skuList.add(SKU_VipWeekId);
        skuList.add(SKU_VipMonth);
        skuList.add(SKU_VipYear);

        //同样增删改查数据库一样，首先创建对象，由于这里查询的是商品，所以用Params，添加一些数据后
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.SUBS); //商品类型，现在是订阅类型

        //用BillingClient的querySkuDetailsAsync方法查询商品，builder构建后的参数传入，回调写到接口里
        mBillClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
                        // An error or an empty list leaves mIsGetGoodsInfo false so the next Buy
                        // retries. Entries already in the map are kept, because it is never
                        // cleared.
                        if (responseCode.getResponseCode() !=  BillingClient.BillingResponseCode.OK) {
                            // Handle the error.
                            mIsGetGoodsInfo = false;
                            return;
                        }

                        if (skuDetailsList == null || skuDetailsList.size() == 0){
                            mIsGetGoodsInfo = false;
                            return;
                        }

                        mIsGetGoodsInfo = true;
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();

                            //按 sku存字典with 商品信息
                            mGoodsDetailMaps.put(sku, skuDetails);
                        }

                        sendGoodsInfoToUnity(skuDetailsList);
                    }
                });
    }

    /**
     * queryPurchases answers synchronously from the store's records. A failed query or an empty
     * list reports isSuc false. Unacknowledged purchases go to comfirmBuy and report only after
     * confirmation. Each acknowledged purchase sends its own success message.
     */
    public void queryBuyInfos() {
        if (!isConnected()) {
            return;
        }

        Purchase.PurchasesResult subsResult = mBillClient.queryPurchases(BillingClient.SkuType.SUBS);

        if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            final List<Purchase> subsList = subsResult.getPurchasesList();

            if (subsList.size() == 0) {
                buyToUnity(false, null);
                return;
            }

            //遍历购买对象
            for (Purchase sub : subsList) {
                //未确认的购买先确认
                if (!sub.isAcknowledged()) {
                    comfirmBuy(sub);
                    continue;
                }

                buyToUnity(true, sub);
            }
            return;
        }

        buyToUnity(false, null);
    }

    /**
     * Returns the flag as it stands. A reconnect started here finishes later, so the first call
     * after a drop still returns false, and isGetGoodsInfo works the same way for the details
     * query.
     */
    boolean isConnected() {
        if (!mIsServerConnected) {
            startConnect();
        }
        return mIsServerConnected;
    }

    boolean isGetGoodsInfo() {
        if (!mIsGetGoodsInfo) {
            queryGoods();
        }
        return mIsGetGoodsInfo;
    }

    /**
     * Any code other than OK counts as unsupported and is logged with that code.
     */
    boolean isSupportForBuyType(String type) {
        //是否支持类型，可以通过responseCode的错误信息了解具体错误类型
        //BillingResponseCode对象中
        BillingResult billingResult = mBillClient.isFeatureSupported(type);
        int code = billingResult.getResponseCode();

        if (code != BillingClient.BillingResponseCode.OK)
            Log.w(TAG, "不支持的购买类型 code: " + code);

        return code == BillingClient.BillingResponseCode.OK;
    }

    boolean isSupportForBuySubs() {
        return isSupportForBuyType(BillingClient.FeatureType.SUBSCRIPTIONS);
    }


    /**
     * Errors, including a user cancel, and a null list return without any message to the game.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        //如果接口不成功
        if (billingResult.getResponseCode() !=  BillingClient.BillingResponseCode.OK)
            return;

        //如果购买对象不存在
        if (purchases == null) {
            return;
        }

        //遍历购买返回
        for (Purchase purchase : purchases) {
            handleBuy(purchase);
        }

        return;
    }

    /**
     * Only a purchase whose JSON passes Security.verifyPurchase against its signature goes on to
     * confirmation.
     */
    void handleBuy(Purchase purchase) {
        //验证签名，成功才是有效的购买
        boolean verifyVertify = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
        if (!verifyVertify)
            return;

        comfirmBuy(purchase);
    }

    /**
     * Pending and already-acknowledged purchases stop here. Success is reported only from the
     * async OK callback, and a failed consume or acknowledge sends nothing.
     */
    void comfirmBuy(Purchase purchase) {
        String sku = purchase.getSku();

        boolean isSuc =purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        boolean isAcknowledged = purchase.isAcknowledged();

        if (!isSuc || isAcknowledged)
            return;

        //判断商品是否是消耗品，如果是消耗品，则调用消耗接口，否则调用确认接口
        if (isConsumeable(sku)) {
            // CONSUMABLE_SKUS picks the branch: listed ids are consumed, and all other ids are
            // acknowledged, which keeps the subscription owned.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken ) {
                    int code = billingResult.getResponseCode();
                    if(code == BillingClient.BillingResponseCode.OK) {
                        buyToUnity(true, purchase);
                    }
                }
            });
        } else {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            AcknowledgePurchaseResponseListener acknowListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    int code = billingResult.getResponseCode();
                    if(code == BillingClient.BillingResponseCode.OK) {
                        buyToUnity(true, purchase);
                    }
                }
            };

            mBillClient.acknowledgePurchase(acknowledgePurchaseParams, acknowListener);
        }

    }

    /**
     * An IOException during the check counts as a failed signature.
     */
    boolean verifyValidSignature(String signedData, String singnedSignature) {
        try {
            return Security.verifyPurchase( signedData,  singnedSignature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    void subsSuccess() {
    }

    boolean isConsumeable(String sku) {
        return CONSUMABLE_SKUS.contains(sku);
    }

    /**
     * The message holds the subscriptionState ordinal as its type and isSuc, and it adds productId
     * only when a purchase is given.
     */
    void buyToUnity(boolean isSuc, Purchase purchase) {
        try {
            JSONObject object = new JSONObject();
            object.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.subscriptionState.ordinal());
            object.put("isSuc", isSuc);
            if (purchase != null) {
                String sku = purchase.getSku();
                object.put("productId", sku);
            }
            SdkInfoToUnity.SendToUnity(object.toString());
        } catch (JSONException je) {
            Log.e("initScreen fail", je.toString());
        }
    }


    /**
     * Builds one JSON message for the whole list. Each price goes under weekPrice, monthPrice or
     * yearPrice, and freeDay comes from the first product in list order whose trial period
     * contains digits.
     */
    void sendGoodsInfoToUnity(List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null || skuDetailsList.size() == 0){
            return;
        }

        try {
            boolean isGetFreeDay = false;
            JSONObject object = new JSONObject();
            for (SkuDetails skuDetails : skuDetailsList) {
                // get the price
                String price = skuDetails.getPrice();
                String sku = skuDetails.getSku();
                String freeTrial = skuDetails.getFreeTrialPeriod();

                // Order matters here: an id containing both "week" and "month" counts as week, and
                // an id with none of the three words adds no price.
                if (sku.indexOf("week") != -1) {
                    object.put("weekPrice", price);
                } else if (sku.indexOf("month") != -1) {
                    object.put("monthPrice", price);
                } else if (sku.indexOf("year") != -1) {
                    object.put("yearPrice", price);
                }

                if (isGetFreeDay) {
                    continue;
                }

                // get the free trial period
                if (!Security.isEmpty(freeTrial)) {
                    // getFreeTrialPeriod is an ISO 8601 period. For "P3D" the first digit run is
                    // "3", so freeDay is 3.
                    Pattern pattern = Pattern.compile("\\d+");
                    Matcher matcher = pattern.matcher(freeTrial);

                    if (matcher.find()) {
                        String day = matcher.group(0);
                        object.put("freeDay", Integer.parseInt(day));
                        isGetFreeDay = true;
                    }
                 }
            }

            // The type is added after the loop. A JSONException from any put skips the send, and
            // the error is only logged.
            object.put(SdkInfoToUnity.jsonType, SdkInfoToUnity.InfoEnum.subsProductInfo.ordinal());
            SdkInfoToUnity.SendToUnity(object.toString());
        } catch (JSONException je) {
            Log.e("onAdReward fail", je.toString());
        }
    }
}
