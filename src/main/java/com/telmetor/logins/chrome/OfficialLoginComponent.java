/*
 * Signs the user in with a Google ID token through Credential Manager and reports the token to a
 * Lua function whose handle is held in a static field. login starts googleSignIn limited to
 * accounts already authorized for the app. A non-cancellation error retries once without that
 * filter, and any later error or cancellation sends an empty string. Results arrive on one shared
 * executor thread, and each Lua call is posted to the GL thread. logout clears credential state
 * through the CredentialManager built by the latest googleSignIn, and the IComponent lifecycle
 * methods do nothing.
 */
package com.telmetor.logins.chrome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.telmetor.base.component.Cocos2dxApp;
import com.telmetor.base.component.IComponent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class OfficialLoginComponent implements IComponent {
    private final static String SIG = OfficialLoginComponent.class.getSimpleName();
    private static final int REQUEST_CODE = 17835826;
    public static Cocos2dxApp cocos2dxAppContext = Cocos2dxApp.getContext();
    public static String ID_TOKEN = "";
    /**
     * A Lua function handle shared by all instances. -1 means none is registered, and results are
     * then dropped.
     */
    protected static int loginCallback = -1;
    /**
     * Replaced on each googleSignIn and read by logout, which does nothing while it is still null.
     */
    protected CredentialManager credentialManager = null;
    /** One thread serves every sign-in and logout callback. */
    private static final Executor CREDENTIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    public OfficialLoginComponent() {}


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(SIG, "onActivityResult requestCode = " + requestCode);
    }

    /**
     * Releases the previous handle before storing the new one, so at most one handle is held. For
     * example, registering 7 while 3 is held releases 3 and keeps 7. If releasing throws, the
     * field falls back to -1.
     */
    public static void setLoginCallback(int handler) {
        try {
            if (loginCallback != -1) {
                Log.d(SIG, "setLoginCallback :" + loginCallback);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallback);
            }

            loginCallback = handler;
        } catch (Exception e) {
            loginCallback = -1;
            Log.e(SIG, "setLoginCallback err message = " + e.getMessage(), e);
        }
    }

    /**
     * The handle is read inside the runnable, so a handle registered between posting and running
     * receives the result. The handle is not released, so the same function gets every later
     * result.
     */
    protected void callLuaCallbackWithResult(final String result) {
        if (loginCallback != -1) {
            Cocos2dxApp.getContext().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallback, result);
                }
            });
        }
    }

    /**
     * isRelogin is only logged. Every login starts a filtered first-attempt sign-in.
     */
    public void login(boolean isRelogin) {
        Log.d(SIG, "login isRelogin = " + isRelogin);
        googleSignIn(true, true);
    }

    public void googleSignIn(boolean filterByAuthorized, boolean isNewLogin) {
        try {
            // filterByAuthorized limits the offer to accounts already used with this app, and
            // auto-select lets a single match sign in without a picker. isNewLogin decides whether
            // an error may trigger the unfiltered retry.
            Log.d(SIG, "googleSignIn, filterByAuthorized = " + filterByAuthorized + ", isNewLogin = " + isNewLogin);

            // Instantiate a Google sign-in request
            GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                    .setFilterByAuthorizedAccounts(filterByAuthorized)
                    .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .setAutoSelectEnabled(true)
                    .build();
            // Create the Credential Manager request
            GetCredentialRequest request = new GetCredentialRequest.Builder()
                    .addCredentialOption(googleIdOption)
                    .build();

            CancellationSignal cancellationSignal = new CancellationSignal();

            // Cancelling this signal sends an empty string to Lua, the same result as a failed
            // sign-in.
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.w(SIG, "Preparing credential with Google was cancelled.");
                    callLuaCallbackWithResult("");
                }
            });
            // A new manager is made on each attempt, so logout works against the one from the
            // latest attempt.
            credentialManager = CredentialManager.create(Cocos2dxApp.getContext());

            // onResult and onError run on the shared credential executor.
            credentialManager.getCredentialAsync(
                    Cocos2dxApp.getContext(),
                    request,
                    cancellationSignal,
                    CREDENTIAL_EXECUTOR,
                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                        @Override
                        public void onResult(GetCredentialResponse result) {
                            handleSignIn(result);
                        }

                        @Override
                        public void onError(@NonNull GetCredentialException e) {
                            Log.e(SIG, "onError");
                            Log.e(SIG, e.getMessage(), e);
                            // Retry once without the authorized-accounts filter, unless the user
                            // dismissed the account picker
                            if (isNewLogin && !(e instanceof GetCredentialCancellationException)) {
                                // The retry passes false for isNewLogin, so it cannot retry again.
                                // Trace: googleSignIn(true, true) fails with no matching
                                // credential, googleSignIn(false, false) then fails too, and
                                // handleFailure sends an empty string.
                                googleSignIn(false, false);
                                return;
                            }
                            handleFailure(e);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only logged, and nothing
            // is sent to Lua.
            Log.e(SIG, e.getMessage(), e);
        }
    }

    private void handleSignIn(GetCredentialResponse result) {
        Log.w(SIG, "handleSignIn");
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        // Only a Google ID token credential produces a Lua result. Any other credential type ends
        // here with no callback.
        if (credential.getType().equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")){
            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            Log.d(SIG, "PhotoUrl:" + googleIdTokenCredential.getProfilePictureUri());
            Log.d(SIG, "Id:" + googleIdTokenCredential.getId());
            Log.d(SIG, "loginCallback:" + loginCallback);
            // Keeps the latest token in a static field before passing the same string to Lua.
            ID_TOKEN = googleIdTokenCredential.getIdToken();
            callLuaCallbackWithResult(ID_TOKEN);
        }
    }

    private void handleFailure(GetCredentialException e) {
        Log.w(SIG, "handleFailure");
        Log.e(SIG, e.getMessage(), e);
        // An empty string is the failure marker that Lua receives.
        callLuaCallbackWithResult("");
    }

    public void logout() {
        try {
            Log.d(SIG, "logout");
            final ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
            CancellationSignal cancellationSignal = new CancellationSignal();
            cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                @Override
                public void onCancel() {
                    Log.e(SIG, "Preparing credentials with Google was cancelled.");
                }
            });

            // Without a prior googleSignIn there is no manager, so nothing is cleared and no
            // callback runs.
            if (credentialManager != null) {
                credentialManager.clearCredentialStateAsync(
                        clearRequest,
                        cancellationSignal,
                        CREDENTIAL_EXECUTOR,
                        new CredentialManagerCallback<Void, ClearCredentialException>() {
                            @Override
                            public void onResult(Void result) {
                                Log.d(SIG,"Clear google sign in successfully.");
                            }

                            @Override
                            public void onError(@NonNull ClearCredentialException e) {
                                Log.e(SIG,"Clear google sign in fail.");
                                Log.e(SIG, e.getMessage(), e);
                            }
                        }
                );
            }
        } catch (Exception e) {
            Log.e(SIG, "logout err message = " + e.getMessage());
        }
    }


    public void onResume(Activity pActivity) {}


    public void onPause(Activity pActivity) {}


    public void onDestroy(Activity pActivity) {}


    public void onSaveInstanceState(Activity pActivity, Bundle pBundle) {}


    public void onRestoreInstanceState(Activity pActivity, Bundle pBundle) {}
    

    public void onCreate(Activity pActivity, Bundle pBundle) {}


    public void onStop(Activity pActivity) {}


    public void onStart(Activity pActivity) {}


    public void onRestart(Activity pActivity) {}


    public void onRequestPermissionsResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {}
}
