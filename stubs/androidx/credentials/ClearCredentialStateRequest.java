/*
 * Stand-in for Credential Manager's clear-state request (a sign-in service, not rebuilt here).
 */
package androidx.credentials;

public class ClearCredentialStateRequest {
}
