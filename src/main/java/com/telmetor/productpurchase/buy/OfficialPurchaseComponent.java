/*
 * Wraps the Google Play Billing client for a Cocos2d-x game and reports each billing outcome to
 * Lua through static OfficialPurchaseServices callbacks. initialize or onCreate builds the client
 * and starts the connection, and onBillingSetupFinished marks it initialized and replays owned
 * purchases. queryIventory fills a product-details cache, purchase reads that cache to launch the
 * billing flow, and onPurchasesUpdated turns each completed purchase into a JSON string for Lua,
 * which later hands the token back to consume. The boolean flags are shared across these callbacks
 * and are cleared together by destroyRunnable.
 */
package com.telmetor.productpurchase.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.telmetor.base.component.Cocos2dxApp;
import com.telmetor.base.component.IComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The instance registers itself as purchase-update, connection-state and consume listener, so each
 * asynchronous billing result is delivered to a method of this same object.
 */
public class OfficialPurchaseComponent implements IComponent, PurchasesUpdatedListener, BillingClientStateListener, ConsumeResponseListener {

    private static final String TAG = "OfficialPurchaseComponent";

    /**
     * Set true only when setup finishes with OK; cleared by destroyRunnable.
     */
    private boolean isInitialized = false;

    /**
     * Set true during setup if the feature check returns OK; cleared by destroyRunnable.
     */
    private boolean isSupport = false;

    /**
     * Guards against a second billing flow while one is open: purchase sets it and
     * onPurchasesUpdated or purchase's catch block clears it.
     */
    private boolean isPurchasing = false;

    private static volatile BillingClient INSTANCE;
    /**
     * Built once and reused: both setup paths skip construction while this is non-null.
     */
    private BillingClient billingClient;

    /**
     * Product id to details, filled by each successful queryIventory; purchase can only buy ids
     * already cached here.
     */
    public Map<String, ProductDetails> productsWithProductDetails = new HashMap<>();

    public OfficialPurchaseComponent(String base64PublicKey, boolean debug) {
    }

    /**
     * IComponent implement
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Same setup sequence as initialize, run when the host activity is created; any exception
        // is only logged.
        try {
            if (billingClient == null) {
                // Set up the billing client
                billingClient = BillingClient.newBuilder(Cocos2dxApp.getContext())
                        .setListener(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
                // A freshly built client is not connected, so this starts the connection and the
                // result arrives later in onBillingSetupFinished.
                if (!billingClient.isReady()) {
                    Log.d(OfficialPurchaseComponent.TAG, "BillingClient: Start connection...");
                    billingClient.startConnection(this);
                }
            }
        } catch (Exception e) {
            Log.d(OfficialPurchaseComponent.TAG, "onCreate Exception message" + e.getMessage());
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Each resume asks for owned purchases again, so a purchase that was completed but not yet
        // consumed is delivered to Lua once more.
        queryPurchases();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            if (billingClient != null) {
                // endConnection is only attempted when the client is ready; the flags are reset in
                // both cases.
                if (billingClient.isReady()) {
                    Log.d(OfficialPurchaseComponent.TAG, "BillingClient can only be used once -- closing connection");
                    billingClient.endConnection();
                }
                // Runs the reset directly on the current thread rather than posting it to the
                // handler.
                destroyRunnable.run();
            }
        } catch (Exception e) {
            Log.d(OfficialPurchaseComponent.TAG, "onDestroy Exception message" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * OfficialPurchaseComponent api
     *
     * @return boolean
     */
    public boolean isInitialized() {
        return this.isInitialized;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void initialize() {
        try {
            // Cancels any destroyRunnable still queued on the main handler so a pending reset
            // cannot clear flags after this setup.
            Cocos2dxApp.getContext().getMainHandler().removeCallbacks(destroyRunnable);
            if (billingClient == null) {
                // Set up the billing client
                billingClient = BillingClient.newBuilder(Cocos2dxApp.getContext())
                        .setListener(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
                if (!billingClient.isReady()) {
                    Log.d(OfficialPurchaseComponent.TAG, "BillingClient: Start connection...");
                    billingClient.startConnection(this);
                }
            }
        } catch (Exception e) {
            Log.d(OfficialPurchaseComponent.TAG, "initialize Exception message" + e.getMessage());
        }
    }

    /**
     * Reports each owned in-app purchase to Lua through the deliver callback, separate from the
     * callback used for live purchases. Returns silently if the client is missing or not ready.
     */
    public void queryPurchases() {
        Log.d(OfficialPurchaseComponent.TAG, "queryPurchases");
        try {
            if (billingClient == null) {
                Log.e(OfficialPurchaseComponent.TAG, "queryPurchases: BillingClient is not init");
                return;
            }
            if (!billingClient.isReady()) {
                Log.e(OfficialPurchaseComponent.TAG, "queryPurchases: BillingClient is not ready");
                return;
            }
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                            Log.d(TAG, "queryPurchases responseCode: " + billingResult.getResponseCode());
                            // A non-OK response, or an OK response with an empty list, produces no
                            // Lua callback at all.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "queryPurchases: success");
                                for (Purchase purchase : purchasesList) {
                                    // Pending purchases are skipped, so only completed ones are
                                    // handed over.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        //库存数据构建 custom json
                                        JSONObject object = new JSONObject();
                                        try {
                                            Log.d(TAG, "queryPurchases products = " + purchase.getProducts());
                                            // The account string that purchase sets on the billing
                                            // flow comes back inside the raw JSON under the
                                            // account-id key; this rename makes it appear under
                                            // the developerPayload key instead.
                                            String originalJson = purchase.getOriginalJson().replaceAll("obfuscatedAccountId", "developerPayload");
                                            object.put("purchaseTime", purchase.getPurchaseTime());
                                            object.put("developerPayload", purchase.getDeveloperPayload());
                                            object.put("orderId", purchase.getOrderId());
                                            object.put("originalJson", originalJson);
                                            object.put("packageName", purchase.getPackageName());
                                            object.put("signature", purchase.getSignature());
                                            // Only the first product of the purchase is reported
                                            // as sku, which matches purchase sending exactly one
                                            // product per flow.
                                            object.put("sku", purchase.getProducts().get(0));
                                            object.put("token", purchase.getPurchaseToken());
                                            object.put("purchaseState", purchase.getPurchaseState());
                                        } catch (Exception e) {
                                            // A failed put is only logged; the partly filled
                                            // object is still sent below.
                                            Log.e(TAG, e.getMessage(), e);
                                        }
                                        OfficialPurchaseServices.callLuaDeliverCallback(object.toString());
                                    }
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            Log.d(OfficialPurchaseComponent.TAG, "queryPurchases Exception message" + e.getMessage());
        }

    }

    /**
     * Fetches in-app product details for the given ids and caches them for purchase. Lua gets
     * "succ" or "fail", except when the client was never built, which returns with no callback.
     */
    public void queryIventory(String[] skus) {
        try {
            if (billingClient == null) {
                Log.e(OfficialPurchaseComponent.TAG, "queryIventory: BillingClient is not init");
                return;
            }
            if (!billingClient.isReady()) {
                Log.e(OfficialPurchaseComponent.TAG, "queryIventory: BillingClient is not ready");
                OfficialPurchaseServices.callLuaQueryIventoryCallback("fail");
                return;
            }
            Log.i(TAG, "queryIventory skus = " + Arrays.toString(skus));
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            // Every id is queried as INAPP, so subscription ids are not handled here.
            for (String name : skus) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(name)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            Log.d(OfficialPurchaseComponent.TAG, "queryIventory: productList " + productList);
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetails) {
                    try {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        Log.i(OfficialPurchaseComponent.TAG, "queryIventory:onProductDetailsResponse, responseCode : " + responseCode + " debugMessage : " + debugMessage);
                        // "succ" is reported on any OK response, even when some ids come back in
                        // the unfetched list and are missing from the cache.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.i(TAG, "onProductDetailsResponse: queryProductDetailsResult productDetailList = " + productDetails.getProductDetailsList());
                            Log.i(TAG, "onProductDetailsResponse: queryProductDetailsResult unfetchedProductList = " + productDetails.getUnfetchedProductList());
                            // Entries are added or overwritten by product id and earlier entries
                            // stay, so the cache grows across several queries.
                            for (ProductDetails productDetail : productDetails.getProductDetailsList()) {
                                //每个query请求要缓存
                                productsWithProductDetails.put(productDetail.getProductId(), productDetail);
                            }
                            OfficialPurchaseServices.callLuaQueryIventoryCallback("succ");
                        } else {
                            OfficialPurchaseServices.callLuaQueryIventoryCallback("fail");
                        }
                    } catch (Exception e) {
                        Log.d(OfficialPurchaseComponent.TAG, "onProductDetailsResponse Exception message" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.d(OfficialPurchaseComponent.TAG, "queryIventory Exception message" + e.getMessage());
        }
    }

    /**
     * Starts the Play billing flow for one cached product. The result comes later in
     * onPurchasesUpdated; this method reports "fail" to Lua itself only when the flow cannot be
     * started.
     */
    public void purchase(final String gameCode, final String thirdOrderId, final String goodsId, final String goodsNum, final String payType) {
        Log.d(OfficialPurchaseComponent.TAG, "purchase product id = " + goodsId);
        ProductDetails productDetail = null;

        if (billingClient == null) {
            Log.e(OfficialPurchaseComponent.TAG, "purchase: BillingClient is not init");
            return;
        }
        // Refuses a new flow while the client is disconnected or a previous flow has not returned,
        // reporting "fail" straight away.
        if (!billingClient.isReady() || isPurchasing) {
            Log.e(OfficialPurchaseComponent.TAG, "billingClient is Ready = " + billingClient.isReady() + ", isPurchasing = " + isPurchasing);
            OfficialPurchaseServices.callLuaPurchaseCallback("fail");
            return;
        }

        try {
            if (!productsWithProductDetails.isEmpty()) {
                productDetail = productsWithProductDetails.get(goodsId);
            }
            Log.i(OfficialPurchaseComponent.TAG, "purchase: count " + productsWithProductDetails);
            Log.i(OfficialPurchaseComponent.TAG, "purchase: productDetail " + productDetail);
            // A product that no successful queryIventory has cached, or any id when the cache is
            // empty, fails here.
            if (null == productDetail) {
                Log.e(OfficialPurchaseComponent.TAG, "productDetail null, goodsId = " + goodsId);
                OfficialPurchaseServices.callLuaPurchaseCallback("fail");
                return;
            }
            // Example: goodsNum "42", thirdOrderId "A7" and payType "gp" give
            // "uid=42&paymentId=A7&channel=gp", which Play returns in the purchase's raw JSON.
            String obfuscatedAccountId = String.format("uid=%s&paymentId=%s&channel=%s", goodsNum, thirdOrderId, payType);
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetail)
                            .build()
            );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(obfuscatedAccountId)
                    .build();
            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(Cocos2dxApp.getContext(), billingFlowParams);
            // The flag is set after launchBillingFlow returns, whatever its response code, and
            // stays set until onPurchasesUpdated or the catch block clears it.
            isPurchasing = true;
            Log.d(TAG, "launchBillingFlow: BillingResponse " + billingResult.getResponseCode() + " debugMessage : " + billingResult.getDebugMessage());
        } catch (Exception e) {
            // Clearing the flag here lets the next purchase call proceed after an exception while
            // building or launching the flow.
            isPurchasing = false;
            Log.d(OfficialPurchaseComponent.TAG, "Exception message" + e.getMessage());
            OfficialPurchaseServices.callLuaPurchaseCallback("fail");
        }
    }

    /**
     * Consumes a purchase by its token so that the same product can be bought again. When the
     * client is not ready the call does nothing and gives no callback.
     */
    public void consume(String token) {
        if (billingClient == null) {
            Log.e(OfficialPurchaseComponent.TAG, "consume: BillingClient is not init");
            return;
        }
        if (billingClient.isReady()) {
            try {
                Log.d(OfficialPurchaseComponent.TAG, "consume purchaseToken = " + token);
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(token)
                                .build();
                // The outcome arrives in onConsumeResponse on this object, which only logs it.
                billingClient.consumeAsync(consumeParams, this);
            } catch (IllegalStateException e) {
                Log.d(OfficialPurchaseComponent.TAG, "consume IllegalStateException message" + e.getMessage());
            }
        }
    }

    /**
     * Resets the billing state flags.
     */
    private final Runnable destroyRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(OfficialPurchaseComponent.TAG, "destroyRunnable call");
            // All three flags are cleared together, so isInitialized and isSupport read false
            // until setup succeeds again.
            isInitialized = false;
            isPurchasing = false;
            isSupport = false;
            try {
                // Removes any queued copy of itself from the main handler so the reset is not
                // repeated later.
                Cocos2dxApp.getContext().getMainHandler().removeCallbacks(destroyRunnable);
            } catch (Exception e) {
                Log.d(OfficialPurchaseComponent.TAG, "Exception message" + e.getMessage());
            }
        }
    };

    /**
     * implements PurchasesUpdatedListener
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cleared first, before any branch, so a new purchase is allowed whatever this result is.
        isPurchasing = false;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated, responseCode : " + responseCode + " debugMessage : " + debugMessage);
        // ITEM_ALREADY_OWNED is handled like OK, delivering the owned purchase again; an OK
        // response with a null list falls through to the final else and reports "fail".
        if ((responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) && purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchases that are not yet PURCHASED are skipped without any callback to Lua.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    //库存数据构建 custom json
                    JSONObject object = new JSONObject();
                    try {
                        Log.d(OfficialPurchaseComponent.TAG, "onPurchasesUpdated OK productDetail = " + purchase.getProducts());
                        // Same key rename as in queryPurchases, so both callbacks give Lua the
                        // same JSON layout.
                        String originalJson = purchase.getOriginalJson().replaceAll("obfuscatedAccountId", "developerPayload");
                        object.put("purchaseTime", purchase.getPurchaseTime());
                        object.put("developerPayload", purchase.getDeveloperPayload());
                        object.put("orderId", purchase.getOrderId());
                        object.put("originalJson", originalJson);
                        object.put("packageName", purchase.getPackageName());
                        object.put("signature", purchase.getSignature());
                        object.put("sku", purchase.getProducts().get(0));
                        object.put("token", purchase.getPurchaseToken());
                        object.put("purchaseState", purchase.getPurchaseState());
                    } catch (Exception e) {
                        Log.e(OfficialPurchaseComponent.TAG, e.getMessage(), e);
                    }
                    // Sent once for each completed purchase, so a list of two purchases makes two
                    // calls to the purchase callback.
                    OfficialPurchaseServices.callLuaPurchaseCallback(object.toString());
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
            // Cancellation gets its own "canceled" result; every other failure code gets "fail".
            OfficialPurchaseServices.callLuaPurchaseCallback("canceled");
        } else {
            Log.e(OfficialPurchaseComponent.TAG, "onPurchasesUpdated: purchases fail");
            OfficialPurchaseServices.callLuaPurchaseCallback("fail");
        }
    }

    /**
     * implements ConsumeResponseListener
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.d(OfficialPurchaseComponent.TAG, "onConsumeResponse");
        try {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.d(OfficialPurchaseComponent.TAG, "onConsumeResponse, responseCode : " + responseCode + " debugMessage : " + debugMessage);
            // Success and failure are only logged; no Lua callback reports the consume result.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(OfficialPurchaseComponent.TAG, "onConsumeResponse: succ");
            } else {
                Log.d(OfficialPurchaseComponent.TAG, "onConsumeResponse: fail");
            }
        } catch (Exception e) {
            Log.d(OfficialPurchaseComponent.TAG, "onConsumeResponse Exception message" + e.getMessage());
        }

    }

    /**
     * implements BillingClientStateListener
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(OfficialPurchaseComponent.TAG, "onBillingSetupFinished responseCode : " + responseCode + " debugMessage : " + debugMessage);
        try {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                isInitialized = true;
                // Replays owned purchases as soon as the client is ready, since queryPurchases
                // returns early while the client is not ready.
                queryPurchases();
                BillingResult billingFeatureSupportedResult = billingClient.isFeatureSupported("fff");
                // isSupport turns true only on an OK result from this check; any other result
                // leaves it unchanged.
                if (billingFeatureSupportedResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isSupport = true;
                }
                // The setup callback comes after the purchase query has been started, but query
                // results arrive asynchronously and may reach Lua later.
                OfficialPurchaseServices.callLuaSetupCallback(true);
            }else{
                OfficialPurchaseServices.callLuaSetupCallback(false);
            }
        } catch (Exception e) {
            // An exception thrown after isInitialized is set skips the setup callback, so Lua gets
            // neither true nor false.
            Log.d(OfficialPurchaseComponent.TAG, "onBillingSetupFinished Exception message" + e.getMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(OfficialPurchaseComponent.TAG, "onBillingServiceDisconnected");
    }
}
