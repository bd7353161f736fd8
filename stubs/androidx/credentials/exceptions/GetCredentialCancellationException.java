/*
 * Stand-in for Credential Manager's error when the user dismisses the account picker (a sign-in
 * service, not rebuilt here).
 */
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(String message) {
        super(message);
    }
}
