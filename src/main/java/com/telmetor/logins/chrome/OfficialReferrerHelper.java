/*
 * Reads install referrer details through InstallReferrerClient and reports a status code with a
 * JSON string. One lazily created instance owns at most one client. start ends any open connection
 * before opening a new one, and the connection is ended after the setup result. getInstallParams
 * connects this to a Lua function, which is called on the GL thread with the JSON or an empty
 * string and then released.
 */
package com.telmetor.logins.chrome;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.telmetor.base.component.Cocos2dxApp;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class OfficialReferrerHelper {
    private static final String TAG = OfficialReferrerHelper.class.getSimpleName();

    private static OfficialReferrerHelper instance = null;
    /**
     * The current connection, or null when none is open. end() closes it and clears the field.
     */
    private InstallReferrerClient mReferrerClient = null;

    public static OfficialReferrerHelper getIns() {
        if (instance == null) {
            instance = new OfficialReferrerHelper();
        }
        return instance;
    }

    public void start(final Context context, final ReferrerCallback callback) {
        Log.d(TAG, "start");
        if (mReferrerClient != null) {
            end();
        }
        mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.d(TAG, String.format("onInstallReferrerSetupFinished, responseCode: %d", responseCode));
                // Status codes passed to the callback: 0 means success with JSON, 1 means the
                // details could not be read, 2 means not supported, 3 means unavailable, and 4
                // covers any other response.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long installTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                            // Timestamps are in seconds. The JSON has the keys referrerUrl,
                            // referrerClickTime, installTime and instantExperienceLaunched, in
                            // whatever order HashMap yields.
                            Map<String, Object> map = new HashMap<>();
                            map.put("referrerUrl", referrerUrl);
                            map.put("referrerClickTime", referrerClickTime);
                            map.put("installTime", installTime);
                            map.put("instantExperienceLaunched", instantExperienceLaunched);
                            Log.d(TAG, String.format("--- args: %s", new JSONObject(map).toString()));
                            callback.call(0, new JSONObject(map).toString());
                            // Calling end() here and again after the switch has no further effect,
                            // because the second call finds the field null.
                            end();
                        } catch (RemoteException e) {
                            Log.e(TAG, e.getMessage(), e);
                            callback.call(1, "");
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        //API not available on the current Play Store app.
                        callback.call(2, "");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        //Connection couldn't be established.
                        callback.call(3, "");
                        break;
                    default:
                        callback.call(4, "");
                        break;
                }
                // Each setup result produces one callback and closes the connection.
                end();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect is only logged. There is no reconnect and no callback.
                Log.d(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }

    public void end() {
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
            mReferrerClient = null;
        }
    }

    /**
     * ret is only logged. Lua receives just the params string, in which empty means a non-zero
     * status. The Lua handle is released after its single call.
     */
    public static void getInstallParams(final int callback) {
        final Cocos2dxApp cocos2dxApp = Cocos2dxApp.getContext();
        OfficialReferrerHelper.getIns().start(cocos2dxApp, new ReferrerCallback() {
            @Override
            public void call(final int ret, final String params) {
                Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "getInstallParams ret=" + ret + ",params=" + params);
                        try {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, params);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                });
            }
        });
    }

    /**
     * ret is one of the status codes listed in start, and params is empty unless ret is 0.
     */
    public interface ReferrerCallback {
        void call(int ret, String params);
    }

}
