/*
 * Stand-in for Play Billing's product-details listener (a billing service, not rebuilt here).
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
