/*
 * Stand-in for the AppLovin SDK's consent flow (an ad service, not rebuilt here): the flow just
 * completes, without an error.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinCmpService {
    public void showCmpForExistingUser(Context context, OnCompletedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
    }

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }
}
