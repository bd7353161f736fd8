/*
 * Stand-in for Credential Manager's get error (a sign-in service, not rebuilt here).
 */
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    public GetCredentialException(String message) {
        super(message);
    }
}
