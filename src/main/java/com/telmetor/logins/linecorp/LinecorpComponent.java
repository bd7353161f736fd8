/*
 * Connects the LINE Login SDK to Cocos2d-x Lua code and reports each login outcome as one string
 * passed to a registered Lua function. onCreate builds the shared static API client. login first
 * asks that client to verify its stored token and, if the token is valid, sends it straight to
 * Lua; otherwise it starts the LINE login activity. That activity's result comes back through
 * onActivityResult, which sends the access token or an empty string through onResultToLua to the
 * handle stored by setLoginCallback. The SDK calls and the Lua callbacks run inside Runnables
 * posted to the GL thread.
 */
package com.telmetor.logins.linecorp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.telmetor.base.component.Cocos2dxApp;
import com.telmetor.base.component.IComponent;

import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LinecorpComponent implements IComponent {

    protected static final String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
    private static final String SIG = LinecorpComponent.class.getSimpleName();
    /**
     * Passed to startActivityForResult in login and checked in onActivityResult, so results from
     * any other activity are ignored here.
     */
    private static final int REQUEST_CODE = 145245646;
    public static  Cocos2dxApp cocos2dxAppContext;
    /**
     * Built once in onCreate. If building fails it stays null, and login then skips the token
     * check and always opens the login screen.
     */
    private static LineApiClient lineApiClient;

    static {
        cocos2dxAppContext = Cocos2dxApp.getContext();
    }

    /**
     * Lua function handle that receives results; -1 means none is registered, and results are
     * dropped.
     */
    protected static int loginCallback = -1;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        try {

            // Any builder failure is only logged, so onCreate never throws and later calls see a
            // null client.
            lineApiClient =  new LineApiClientBuilder(cocos2dxAppContext, CHANNEL_ID).build();

        } catch (Exception e){

            Log.e(SIG, e.getMessage(), e);

        }
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, int resultCode, final Intent intent) {

        Log.d(SIG, "onActivityResult requestCode = " + requestCode);

        // Other request codes belong to other components sharing the activity, so they return
        // before any parsing.
        if (requestCode != REQUEST_CODE) {

            Log.w(SIG, "Unsupported Request");
            return;

        }

        // The intent is parsed on the GL thread, and an exception there is caught and logged, so a
        // bad result intent never reaches Lua.
        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final LineLoginResult result  = LineLoginApi.getLoginResultFromIntent(intent);

                    Log.d(SIG, "onActivityResult result = " + result.getResponseCode());

                    // SUCCESS sends the token string. CANCEL has no break and falls into default,
                    // so a cancel and every other code both send an empty string. A SUCCESS with a
                    // null credential sends nothing.
                    switch (result.getResponseCode()) {
                        case SUCCESS:
                            // Login successful
                            if(result.getLineCredential() != null){
                                String accessToken = result.getLineCredential().getAccessToken().getTokenString();

                                onResultToLua(accessToken);

                                Log.d(SIG, "onActivityResult accessToken = " + accessToken);

                            }
                            break;
                        case CANCEL:
                            // Login canceled by user
                        default:
                            // Login canceled due to other error
                            onResultToLua("");

                    }
                }catch (Exception e){
                    Log.e(SIG, e.getMessage(), e);
                }
            }
        });
    }

    public static void setLoginCallback(final int callback) {
        try {

            // A handle that is already stored is released through the bridge before the new one
            // replaces it.
            if (loginCallback != -1) {
                Log.d(SIG, "setLoginCallback :" + loginCallback);

                Cocos2dxLuaJavaBridge
                        .releaseLuaFunction(loginCallback);
                loginCallback = -1;
            }

            loginCallback = callback;

        } catch (Exception e) {
            // If releasing throws, no callback stays registered, and the new handle is not stored
            // either.
            loginCallback = -1;
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Posts to the GL thread so the Lua function runs on that thread; an empty token tells Lua the
     * login did not succeed.
     */
    private static void onResultToLua(final String token) {
        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {

                if (loginCallback != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
                            loginCallback, token);
                }
            }
        });
    }

    /**
     * isRelogin is only logged. The flow is the same whatever its value.
     */
    public void login(final boolean isRelogin) {
        Log.d(SIG, "login isRelogin = " + isRelogin);
        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (lineApiClient  != null) {

                        LineApiResponse verifyResponse = lineApiClient .verifyToken();

                        Log.d(SIG, "verifyResponse: " + verifyResponse.isSuccess());

                        // A successful verify means the stored token can still be used, so it is
                        // returned without showing any login UI.
                        if (verifyResponse.isSuccess()) {
                            // Token is valid and login already completed before
                            String accessToken = lineApiClient.getCurrentAccessToken().getResponseData().getTokenString();

                            onResultToLua(accessToken);

                            return;
                        }
                    }

                    Log.d(SIG, "login getLoginIntent");

                    // Only the PROFILE scope is requested.
                    LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                            .scopes(Collections.singletonList(Scope.PROFILE))
                            .build();

                    Intent loginIntent = LineLoginApi.getLoginIntent(cocos2dxAppContext, CHANNEL_ID, params);

                    cocos2dxAppContext.startActivityForResult(loginIntent, REQUEST_CODE);

                } catch (Exception e) {
                    Log.e(SIG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Does nothing when the client was never built; errors from the SDK are logged only.
     */
    public void logout() {
        Log.d(SIG, "logout");
        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (lineApiClient  != null) {

                        lineApiClient.logout();

                    }
                } catch (Exception e) {
                    Log.e(SIG, e.getMessage(), e);

                }
            }
        });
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

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle
            savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[]
            permissions, int[] grantResults) {

    }
}
