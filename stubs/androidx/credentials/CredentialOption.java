/*
 * Stand-in for Credential Manager's request option (a sign-in service, not rebuilt here).
 */
package androidx.credentials;

public abstract class CredentialOption {
}
