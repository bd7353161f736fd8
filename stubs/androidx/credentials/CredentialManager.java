/*
 * Stand-in for Android's Credential Manager with Google's ID provider (a sign-in service, not
 * rebuilt here). The device's Google accounts are the host's input, none by default. A Google ID
 * request filtered by authorized accounts gets only an account already signed in to this app;
 * unfiltered, the first account, which the user then signs in with. With none, onError. Clearing
 * the state signs every account out of this app. Callbacks run on the caller's executor.
 */
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class CredentialManager {
    /** The device's Google accounts; the host's input. */
    public static final List<GoogleAccount> GOOGLE_ACCOUNTS = new ArrayList<>();

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request,
                                   CancellationSignal cancellationSignal, Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> {
            GetGoogleIdOption option = (GetGoogleIdOption) request.getCredentialOptions().get(0);
            Credential credential = null;
            synchronized (GOOGLE_ACCOUNTS) {
                for (GoogleAccount account : GOOGLE_ACCOUNTS) {
                    if (account.signedIn || !option.isFilterByAuthorizedAccounts()) {
                        account.signedIn = true;
                        Bundle data = new Bundle();
                        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID, account.id);
                        data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, account.idToken);
                        credential = new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
                        break;
                    }
                }
            }
            if (credential != null) {
                callback.onResult(new GetCredentialResponse(credential));
            } else {
                callback.onError(new GetCredentialException("No credentials available"));
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request,
                                          CancellationSignal cancellationSignal, Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> {
            synchronized (GOOGLE_ACCOUNTS) {
                for (GoogleAccount account : GOOGLE_ACCOUNTS) {
                    account.signedIn = false;
                }
            }
            callback.onResult(null);
        });
    }

    /** A Google account on the device, and whether it has already signed in to this app. */
    public static class GoogleAccount {
        public final String id;
        public final String idToken;
        public boolean signedIn;

        public GoogleAccount(String id, String idToken, boolean signedIn) {
            this.id = id;
            this.idToken = idToken;
            this.signedIn = signedIn;
        }
    }
}
