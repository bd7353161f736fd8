/*
 * Stand-in for LINE's API client (a sign-in service, not rebuilt here). The token of the last
 * successful login is stored here: verifyToken succeeds while one is stored, getCurrentAccessToken
 * returns it and logout clears it.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineApiClient {
    public static volatile LineAccessToken storedToken;

    public LineApiResponse<?> verifyToken() {
        return new LineApiResponse<>(storedToken != null
                ? LineApiResponseCode.SUCCESS : LineApiResponseCode.INTERNAL_ERROR, null);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        LineAccessToken token = storedToken;
        return new LineApiResponse<>(token != null
                ? LineApiResponseCode.SUCCESS : LineApiResponseCode.INTERNAL_ERROR, token);
    }

    public LineApiResponse<?> logout() {
        storedToken = null;
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, null);
    }
}
