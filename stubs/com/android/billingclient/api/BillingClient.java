/*
 * Stand-in for the Play Billing client (a billing service, not rebuilt here; it answers unpaid).
 * startConnection binds to Play, which takes CONNECT_MS, then makes the client ready and reports
 * OK; every INAPP product id asked for has details. launchBillingFlow opens Play's purchase
 * screen, which by default answers that the user backed out without paying (USER_CANCELED). A screen that answers OK makes the purchase owned:
 * it is reported to the listener and returned by queryPurchasesAsync until its token is consumed.
 * Results come on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final long CONNECT_MS = 300;
    /** Purchases this Play account owns and has not consumed. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    /** Play's purchase screen; the host's part. */
    public static PurchaseScreen purchaseScreen = (activity, params) -> BillingResponseCode.USER_CANCELED;
    private static int ordersPlaced;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.postDelayed(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        }, CONNECT_MS);
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Any feature name gets the same answer, OK when ready; the library answers per feature,
        // with FEATURE_NOT_SUPPORTED for ones the device lacks.
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        handler.post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            List<QueryProductDetailsParams.Product> unfetched = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (ProductType.INAPP.equals(product.productType)) {
                    details.add(new ProductDetails(product.productId, product.productType));
                } else {
                    unfetched.add(product);
                }
            }
            responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""),
                    new QueryProductDetailsResult(details, unfetched));
        });
    }

    /**
     * Launches whether or not the client is ready and always returns OK; the library returns
     * SERVICE_DISCONNECTED from a client that isn't ready.
     */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        handler.post(() -> {
            int answer = purchaseScreen.answer(activity, params);
            if (answer != BillingResponseCode.OK) {
                listener.onPurchasesUpdated(new BillingResult(answer, "purchase not completed"), null);
                return;
            }
            Purchase purchase = buy(params);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private Purchase buy(BillingFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            synchronized (OWNED) {
                json.put("orderId", "ORDER." + (++ordersPlaced));
                json.put("packageName", context.getPackageName());
                json.put("productId", params.productDetails.getProductId());
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                json.put("purchaseToken", UUID.randomUUID().toString());
                json.put("obfuscatedAccountId", params.obfuscatedAccountId);
                Purchase purchase = new Purchase(json.toString(), "");
                OWNED.add(purchase);
                return purchase;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        handler.post(() -> {
            List<Purchase> owned;
            synchronized (OWNED) {
                owned = new ArrayList<>(OWNED);
            }
            responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        handler.post(() -> {
            boolean consumed = false;
            synchronized (OWNED) {
                for (int i = 0; i < OWNED.size() && !consumed; i++) {
                    if (OWNED.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                        OWNED.remove(i);
                        consumed = true;
                    }
                }
            }
            responseListener.onConsumeResponse(new BillingResult(consumed
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.purchaseToken);
        });
    }

    /** Play's purchase screen: answers a billing flow with a BillingResponseCode. */
    public interface PurchaseScreen {
        int answer(Activity activity, BillingFlowParams params);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases, whose argument is ignored;
         * the library's build() throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        /**
         * Unlike the library, where ITEM_ALREADY_OWNED is 7, ITEM_NOT_OWNED 8 and
         * SERVICE_DISCONNECTED -1.
         */
        public static final int ITEM_ALREADY_OWNED = 2;
        public static final int ITEM_NOT_OWNED = 3;
        public static final int SERVICE_DISCONNECTED = 4;
    }
}
