/*
 * Stand-in for an AppLovin MAX rewarded ad unit (an ad service, not rebuilt here). loadAd loads an
 * ad (onAdLoaded) that is then ready, or fails with no fill while the host has asked for failed
 * loads. showAd displays the ready ad (onAdDisplayed); once it has played for AD_LENGTH_MS the
 * user is rewarded and it is hidden, and it is no longer ready. Callbacks come on the main looper.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    public static final long AD_LENGTH_MS = 15000;
    private static final Map<String, MaxRewardedAd> UNITS = new HashMap<>();
    /** How many loads from now on fail with no fill; the host's input. */
    public static int failingLoads;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;
    /** Placement and custom data of the last shown ad. */
    public String lastPlacement;
    public String lastCustomData;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = UNITS.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            UNITS.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (failingLoads > 0) {
                failingLoads--;
                listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
            } else {
                loadedAd = new MaxAd("stand-in network");
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(Activity activity) {
        showAd(null, null, activity);
    }

    public void showAd(String placement, Activity activity) {
        showAd(placement, null, activity);
    }

    public void showAd(String placement, String customData, Activity activity) {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        lastPlacement = placement;
        lastCustomData = customData;
        if (ad == null) {
            handler.post(() -> listener.onAdDisplayFailed(null, new MaxError("no ad ready")));
            return;
        }
        handler.post(() -> listener.onAdDisplayed(ad));
        handler.postDelayed(() -> {
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        }, AD_LENGTH_MS);
    }
}
