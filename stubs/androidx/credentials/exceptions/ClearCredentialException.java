/*
 * Stand-in for Credential Manager's clear-state error (a sign-in service, not rebuilt here).
 */
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
