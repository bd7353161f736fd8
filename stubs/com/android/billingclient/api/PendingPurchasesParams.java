/*
 * Stand-in for Play Billing's pending-purchase setting (a billing service, not rebuilt here);
 * nothing in the stand-in is ever pending.
 */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
