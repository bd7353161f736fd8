/*
 * Stand-in for the Facebook SDK's entry point (a sign-in and social service, not rebuilt here).
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static volatile boolean initialized;

    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
