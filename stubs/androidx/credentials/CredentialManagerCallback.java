/*
 * Stand-in for Credential Manager's result callback (a sign-in service, not rebuilt here).
 */
package androidx.credentials;

public interface CredentialManagerCallback<R, E extends Throwable> {
    void onResult(R result);

    void onError(E e);
}
