/*
 * Manages one shared rewarded ad and forwards its events to Lua script through handles registered
 * from script. All state is static, and the handles use -1 to mean "none". createRewardedAd must
 * run first: it attaches the event listener and starts loading, and it retries failed loads with
 * backoff. onShowAdClicked rejects a request while another ad is marked showing, or else shows the
 * ad on the UI thread. Display, reward and failure events then call showAdRewarded. That method
 * resets per-show state and passes a result string to Lua on the GL thread.
 */
package com.telmetor.ads;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.telmetor.base.component.Cocos2dxApp;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MaxAdsServices implements MaxRewardedAdListener {
    private final static String TAG = "MaxAdsServices";

    /**
     * Null until createRewardedAd runs; isReady and onShowAdClicked check for that.
     */
    private static MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive load failures for the backoff delay; reset to 0 on each successful load.
     */
    private static int retryAttempt;

    /**
     * 60 000 ms; a showing flag older than this no longer blocks a new show request.
     */
    private static final int MAX_AD_SHOW_TIME = 60 * 1000;

    /**
     * Optional extras from setExtraData for the next show; showAdRewarded resets both to empty
     * after each result.
     */
    protected static String customJsonData = "";

    protected static String placementName = "";

    /**
     * Lua function handles; -1 means nothing is registered and the matching event is not
     * forwarded.
     */
    protected static int playRewardedVideoAdCallback = -1;
    protected static int readiedAdCallback = -1;
    protected static int startDisplayAdCallback = -1;
    /**
     * Type named by the current show request; sent to Lua on display start and with the final
     * result, then cleared.
     */
    private static String watchType = "";

    /**
     * Paired with adShowingTime, which setDisplayAdStatus stamps each time this becomes true.
     */
    private static boolean adShowing;
    private static long adShowingTime;

    public static void createRewardedAd() {
        Log.d(TAG, "createRewardedAd!!!");
        rewardedAd = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID");
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                Log.e(TAG, "onAdLoaded!!! " + maxAd.getNetworkName());
                // Restarts the backoff, so the next failure chain begins at a 2 s delay.
                retryAttempt = 0;
                if (readiedAdCallback != -1) {
                    // Lua is only called from the GL thread; the ready callback receives an empty
                    // string.
                    Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "createRewardedAd readiedAdCallback glThread run");
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(readiedAdCallback, "");
                        }
                    });
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.e(TAG, "onAdLoadFailed!!! " + error + "\n" + error.getWaterfall());
                Log.e(TAG, "onAdLoadFailed!!!  AdLoadFailureInfo ---------- \n" + error.getAdLoadFailureInfo());
                retryAttempt++;
                // Backoff in whole seconds of 2^min(6, attempt): attempt 1 waits 2 s, attempt 3
                // waits 8 s, and attempt 6 onward each waits 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                // The no-argument Handler binds to the looper of the thread running this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "onAdLoadFailed delay reload ad!!!");
                        rewardedAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {
                Log.e(TAG, "onAdDisplayed!!!");
                if (startDisplayAdCallback != -1) {
                    Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "createRewardedAd startDisplayAdCallback glThread run");
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(startDisplayAdCallback, watchType);
                        }
                    });
                }
                // Marks the ad as showing and stamps the time that the busy check in
                // onShowAdClicked compares against.
                setDisplayAdStatus(true);
            }

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                Log.e(TAG, "onAdHidden!!!");
                // Closing the ad loads the next one; the result sent to Lua comes from
                // onUserRewarded or onAdDisplayFailed, not from here.
                rewardedAd.loadAd();
                setDisplayAdStatus(false);
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) {
                Log.e(TAG, "onAdClicked!!!");
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                Log.e(TAG, "onAdDisplayFailed!!!" + error + "\n" + error.getWaterfall());
                // Reports "displayFailed" and clears per-show state before a new load starts.
                showAdRewarded("displayFailed");
                rewardedAd.loadAd();
            }

            @Override
            public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
                Log.e(TAG, "onUserRewarded!!!");
                showAdRewarded("success");
            }
        });
        // The first load starts only after the listener is attached, so no load event is missed.
        rewardedAd.loadAd();
    }

    public static void setUserId(String uid) {
        try {
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(Cocos2dxApp.getContext());
            appLovinSdk.getSettings().setUserIdentifier(uid);
            Log.d(TAG, "setUserId success, uid = " + uid);
        } catch (Exception e) {
            // Failures are logged only; the caller gets no signal.
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void setExtraData(String name, String data) {
        // Both values apply only to the next show, because showAdRewarded clears them.
        placementName = name;
        customJsonData = data;
    }

    public static void onShowAdClicked(String type, int completeCallback) {
        try {
            Log.d(TAG, "showAd type = " + type);
            // Stored before the busy check so that a rejected request still reports its own type
            // through showAdRewarded; the running ad's type and showing flag are put back
            // afterwards.
            String runningWatchType = watchType;
            watchType = type;

            // The previous display-start handle is released before being replaced, even when the
            // request is then rejected as busy.
            if (startDisplayAdCallback != -1) {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(startDisplayAdCallback);
            }
            startDisplayAdCallback = completeCallback;
            // Busy check example: marked showing at t = 0, a request at t = 30 000 ms is rejected
            // with "showingAd"; at t = 61 000 ms it proceeds to show.
            if (adShowing && System.currentTimeMillis() - adShowingTime <= MAX_AD_SHOW_TIME) {
                Log.e(TAG, "show Ad return, is showing ad, request show type = " + type);
                showAdRewarded("showingAd");
                watchType = runningWatchType;
                adShowing = true;
            } else {
                // The show runs later on the UI thread, so this method returns first and results
                // arrive through the listener.
                Cocos2dxApp.getContext().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (rewardedAd != null && rewardedAd.isReady()) {
                                Log.d(TAG, "onShowAdClicked! placement = " + placementName + " customData = " + customJsonData);

                                // Custom data takes precedence and is sent with placementName even
                                // if that is empty; placement alone is used only when non-empty,
                                // else the plain call.
                                if (!customJsonData.isEmpty()) {
                                    rewardedAd.showAd(placementName, customJsonData, Cocos2dxApp.getContext());
                                } else if (!placementName.isEmpty()) {
                                    rewardedAd.showAd(placementName, Cocos2dxApp.getContext());
                                } else {
                                    rewardedAd.showAd(Cocos2dxApp.getContext());
                                }
                            } else {
                                Log.e(TAG, "showAd reach end");
                                // With no ready ad, the failure is reported at once and no load is
                                // started here.
                                showAdRewarded("play all ad fail");
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Only true refreshes adShowingTime; false leaves the old stamp, which the busy check ignores
     * while adShowing is false.
     */
    public static void setDisplayAdStatus(boolean isShow) {
        adShowing = isShow;
        if (adShowing) {
            adShowingTime = System.currentTimeMillis();
        }
    }

    public static void showAdRewarded(String result) {
        try {
            // Every result ends the show: it clears the showing flag and the one-shot placement
            // and custom data.
            setDisplayAdStatus(false);
            placementName = "";
            customJsonData = "";
            Log.d(TAG, "showAdRewarded result = " + result + ", watchType = " + watchType);
            // The result is written in Lua table syntax, e.g. result "success" with watchType
            // "video" gives {result ='success',watchType = 'video'}.
            final String finalResult = "{result =" + "'" + result + "'" + ",watchType = " + "'" + watchType + "'}";

            // Cleared only after finalResult has captured it, so the queued GL-thread call still
            // carries the type.
            watchType = "";
            // This handle is not released after use; the same callback receives every later
            // result.
            if (playRewardedVideoAdCallback != -1) {
                Log.d(TAG, "showAdRewarded playRewardedVideoAdCallback != -1");
                Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "showAdRewarded playRewardedVideoAdCallback glThread run");
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(playRewardedVideoAdCallback, finalResult);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void initAdRewardedCallback(int callback) {
        try {
            // Releases any earlier handle before storing the new one; on exception the handle
            // falls back to -1.
            if (playRewardedVideoAdCallback != -1) {
                Log.d(TAG, "Release lua function playRewardedVideoAdCallback :" + playRewardedVideoAdCallback);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(playRewardedVideoAdCallback);
                playRewardedVideoAdCallback = -1;
            }
            playRewardedVideoAdCallback = callback;
        } catch (Exception e) {
            playRewardedVideoAdCallback = -1;
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns 1 only when the ad exists and is ready, so it returns 0 before createRewardedAd has
     * run.
     */
    public static int isReady() {
        return rewardedAd != null && rewardedAd.isReady() ? 1 : 0;
    }

    /**
     * Same release-then-replace rule as initAdRewardedCallback, applied to the load-complete
     * handle.
     */
    public static void initAdReadyCallback(int callback) {
        try {
            if (readiedAdCallback != -1) {
                Log.d(TAG, "Release lua function readiedAdCallback :" + readiedAdCallback);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(readiedAdCallback);
                readiedAdCallback = -1;
            }
            readiedAdCallback = callback;
        } catch (Exception e) {
            readiedAdCallback = -1;
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The listener registered in createRewardedAd is the anonymous instance; these instance
     * overrides take no action.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {

    }
}
