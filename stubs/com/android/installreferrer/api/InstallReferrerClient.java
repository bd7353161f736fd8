/*
 * Stand-in for the Play Install Referrer client (an app-store service, not rebuilt here). The
 * store's referrer details are the host's input: startConnection answers OK on the main looper
 * when the store holds details, else SERVICE_UNAVAILABLE.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    /** The store's details for this install; null when the store holds none. */
    public static ReferrerDetails storeDetails;
    /** Connections started and not yet ended, for the host to read. */
    public static int openConnections;
    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        openConnections++;
        new Handler(Looper.getMainLooper()).post(() -> {
            connected = storeDetails != null;
            listener.onInstallReferrerSetupFinished(connected
                    ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE);
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        return storeDetails;
    }

    public void endConnection() {
        openConnections--;
        connected = false;
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public interface InstallReferrerResponse {
        int SERVICE_UNAVAILABLE = 1;
        int OK = 0;
        int FEATURE_NOT_SUPPORTED = 2;
    }
}
