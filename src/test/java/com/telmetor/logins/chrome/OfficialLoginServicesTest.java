/*
 * Checks that OfficialLoginServices reports Google sign-in to Lua as one token string per login.
 * It sends the signed-in account's token when there is one. After logout, the retry without the
 * filter takes the first account. With no account at all it sends an empty string.
 */
package com.telmetor.logins.chrome;

import static org.junit.Assert.assertEquals;

import androidx.credentials.CredentialManager;

import com.telmetor.base.component.GameHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfficialLoginServicesTest {
    private static final int LOGIN = 41;

    @Before
    public void startGame() {
        // The account list is static, so it is cleared before each test.
        CredentialManager.GOOGLE_ACCOUNTS.clear();
        GameHost.start();
        OfficialLoginServices.setLoginCallback(LOGIN);
    }

    @Test
    public void signedInAccountGivesItsTokenAndLogoutSignsItOut() {
        CredentialManager.GOOGLE_ACCOUNTS.add(new CredentialManager.GoogleAccount("ann@example.com", "token-ann", false));
        CredentialManager.GOOGLE_ACCOUNTS.add(new CredentialManager.GoogleAccount("bob@example.com", "token-bob", true));

        OfficialLoginServices.login(false);
        // bob is the account marked signed in, so his token wins even though ann is listed first.
        assertEquals(Collections.singletonList("token-bob"), GameHost.awaitLua(LOGIN, 1));

        OfficialLoginServices.logout();
        GameHost.run(200);
        OfficialLoginServices.login(true);
        assertEquals("with none signed in, the retry without the filter takes the first account",
                Arrays.asList("token-bob", "token-ann"), GameHost.awaitLua(LOGIN, 2));
    }

    @Test
    public void noAccountGivesAnEmptyTokenAfterTheOneRetry() {
        OfficialLoginServices.login(false);
        GameHost.awaitLua(LOGIN, 1);
        // The extra 500 ms shows that the one retry adds no second value: a single empty token is
        // all Lua gets.
        GameHost.run(500);
        assertEquals(Collections.singletonList(""), GameHost.lua(LOGIN));
    }
}
