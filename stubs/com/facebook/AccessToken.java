/*
 * Stand-in for a Facebook access token (a sign-in service, not rebuilt here): the token string,
 * when it expires, and the current token of this app.
 */
package com.facebook;

public class AccessToken {
    private static volatile AccessToken currentAccessToken;
    private final String token;
    private final long expiresAtMillis;

    public AccessToken(String token, long expiresAtMillis) {
        this.token = token;
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
