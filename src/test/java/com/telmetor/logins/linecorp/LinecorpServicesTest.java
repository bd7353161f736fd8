/*
 * Checks LINE login through LinecorpServices. The first login opens LINE's login screen from the
 * game activity held by LinecorpComponent. The screen's result sends either the access token or an
 * empty string to Lua. A stored token is reused without a screen, logout clears it, and results
 * for another request code are ignored.
 */
package com.telmetor.logins.linecorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.api.LineApiClient;
import com.telmetor.base.component.GameHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LinecorpServicesTest {
    private static final int LOGIN = 61;

    @Before
    public void startGame() {
        // Clears any token saved by an earlier test, so the first login must show the screen.
        LineApiClient.storedToken = null;
        // In a new process the component class takes the game activity that first creates it.
        LinecorpComponent.cocos2dxAppContext = GameHost.start().get();
        LinecorpServices.setLoginCallback(LOGIN);
    }

    /** LINE's login screen, opened by the game activity the component holds. */
    private static ShadowActivity screenHost() {
        return shadowOf(LinecorpComponent.cocos2dxAppContext);
    }

    /**
     * Asks for login and returns the screen started for a result, or null when none was started.
     */
    private static ShadowActivity.IntentForResult loginScreen() {
        LinecorpServices.login(false);
        GameHost.run(200);
        return screenHost().getNextStartedActivityForResult();
    }

    /**
     * Feeds the result back through the activity, which passes it on to its components.
     */
    private static void answer(ShadowActivity.IntentForResult screen, int resultCode, Intent result) {
        screenHost().receiveResult(screen.intent, resultCode, result);
        GameHost.run(200);
    }

    @Test
    public void loginScreenGivesTheTokenWhichIsReusedUntilLogout() {
        ShadowActivity.IntentForResult screen = loginScreen();
        assertEquals(LineLoginApi.ACTION_LOGIN, screen.intent.getAction());
        // The screen carries the component's channel id as an extra.
        assertEquals(LinecorpComponent.CHANNEL_ID, screen.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        answer(screen, Activity.RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token"));
        assertEquals(Collections.singletonList("line-token"), GameHost.lua(LOGIN));

        // The kept token is sent to Lua again without opening a screen.
        assertNull("a valid token needs no login screen", loginScreen());
        assertEquals(Arrays.asList("line-token", "line-token"), GameHost.lua(LOGIN));

        LinecorpServices.logout();
        GameHost.run(200);
        assertEquals(LineLoginApi.ACTION_LOGIN, loginScreen().intent.getAction());
    }

    @Test
    public void cancelAndErrorGiveAnEmptyTokenAndOtherRequestsAreIgnored() {
        ShadowActivity.IntentForResult screen = loginScreen();
        answer(screen, Activity.RESULT_CANCELED, null);
        // A response code with no token counts as an error and gives the same empty token as a
        // cancel.
        answer(screen, Activity.RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "INTERNAL_ERROR"));
        assertEquals(Arrays.asList("", ""), GameHost.lua(LOGIN));

        // A request code the component did not issue is dropped, even though it carries a valid
        // token.
        LinecorpComponent.cocos2dxAppContext.onActivityResult(screen.requestCode + 1, Activity.RESULT_OK,
                new Intent().putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token"));
        GameHost.run(200);
        assertEquals(Arrays.asList("", ""), GameHost.lua(LOGIN));
    }
}
