/*
 * Stand-in for an AppLovin MAX error (an ad service, not rebuilt here): a message, with no
 * waterfall or failure details behind it.
 */
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public Object getWaterfall() {
        return null;
    }

    public String getAdLoadFailureInfo() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{" + message + "}";
    }
}
