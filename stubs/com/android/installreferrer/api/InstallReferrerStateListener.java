/*
 * Stand-in for the Play Install Referrer connection listener (an app-store service, not rebuilt
 * here).
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
