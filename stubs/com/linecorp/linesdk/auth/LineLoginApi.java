/*
 * Stand-in for LINE login (a sign-in service, not rebuilt here). getLoginIntent opens LINE's login
 * screen, which the host answers with a result intent: an access token (EXTRA_ACCESS_TOKEN) on
 * success, else the name of a LineApiResponseCode (EXTRA_RESPONSE_CODE), or no intent at all when
 * backed out of. A successful login becomes LineApiClient's stored token.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.api.LineApiClient;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_RESPONSE_CODE = "response_code";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_SCOPES, String.valueOf(params.scopes));
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        String token = intent.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token != null) {
            LineApiClient.storedToken = new LineAccessToken(token);
            return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(LineApiClient.storedToken));
        }
        String code = intent.getStringExtra(EXTRA_RESPONSE_CODE);
        return new LineLoginResult(code != null ? LineApiResponseCode.valueOf(code)
                : LineApiResponseCode.INTERNAL_ERROR, null);
    }
}
