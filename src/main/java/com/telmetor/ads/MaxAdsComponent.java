/*
 * Sets up the AppLovin SDK for an Activity-based component and starts the rewarded-ad pipeline
 * once setup completes. Every lifecycle hook from IComponent is empty, so nothing happens until
 * ensureSdkInitialized is called. That call guards a single initSDK run. initSDK builds the
 * configuration with the "max" mediation provider and initializes the SDK. When the SDK reports it
 * is ready, control passes to MaxAdsServices.createRewardedAd.
 */
package com.telmetor.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.telmetor.base.component.Cocos2dxApp;
import com.telmetor.base.component.IComponent;

public class MaxAdsComponent implements IComponent {
    private final static String SIG = "MaxAdsComponent";
    /**
     * Volatile so reads outside the synchronized method see the latest value; set once and never
     * cleared.
     */
    private volatile boolean mSdkInitialized = false;

    /**
     * All lifecycle overrides below take no action; ad setup starts only through
     * ensureSdkInitialized.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    /**
     * Synchronized with the flag check, so concurrent or repeated calls run initSDK at most once
     * per instance.
     */
    public synchronized void ensureSdkInitialized() {
        if (mSdkInitialized) {
            return;
        }
        // Set before initSDK runs, so a call made during or after a failed initialization returns
        // early and is not retried.
        mSdkInitialized = true;
        initSDK();
    }

    private void initSDK() {
        try {
            Log.d(SIG, "AppLovinSdk initialize!!!");
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY")
                        .setMediationProvider("max")
                        .build();
                AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(Cocos2dxApp.getContext());
                // Initialization is asynchronous; createRewardedAd is called only from this
                // completion callback, after the SDK is ready.
                appLovinSdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                        // AppLovin SDK is initialized, start loading ads
                        Log.e(SIG, "AppLovin SDK is initialized, start loading ads!!!");
                        MaxAdsServices.createRewardedAd();
                    }
                });
        } catch (Exception e) {
            // Any exception from building the configuration or starting initialization is logged
            // and not rethrown.
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Shows the consent flow for an existing user with the app context; the completion error is
     * not acted on.
     */
    private void showAppLovinConsentFlow() {
        final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(Cocos2dxApp.getContext());
        appLovinSdk.getCmpService().showCmpForExistingUser(Cocos2dxApp.getContext(), new AppLovinCmpService.OnCompletedListener() {
            @Override
            public void onCompleted(final AppLovinCmpError error) {

            }
        });
    }

}
