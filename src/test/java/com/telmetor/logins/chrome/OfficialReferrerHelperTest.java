/*
 * Checks OfficialReferrerHelper.getInstallParams. It reads the store's install referrer details
 * and sends them once to the given Lua function as a JSON object, or as an empty string when the
 * store gives no details. In both cases it then releases that Lua function and closes the referrer
 * connection.
 */
package com.telmetor.logins.chrome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;
import com.telmetor.base.component.GameHost;

import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfficialReferrerHelperTest {
    private static final int PARAMS = 71;

    @Before
    public void startGame() {
        GameHost.start();
    }

    @Test
    public void storeDetailsReachLuaAsJsonOnce() throws Exception {
        // The details, in order, are the referrer URL, click time, install time and the
        // instant-experience flag. The assertions below map each one to its JSON key.
        InstallReferrerClient.storeDetails = new ReferrerDetails("utm_source=line", 1700000000L, 1700000100L, false);
        OfficialReferrerHelper.getInstallParams(PARAMS);

        JSONObject json = new JSONObject(GameHost.awaitLua(PARAMS, 1).get(0));
        assertEquals("utm_source=line", json.getString("referrerUrl"));
        assertEquals(1700000000L, json.getLong("referrerClickTime"));
        assertEquals(1700000100L, json.getLong("installTime"));
        assertFalse(json.getBoolean("instantExperienceLaunched"));
        // RELEASED holds the ids freed through the bridge. A single entry for this id shows the
        // callback was released exactly once.
        assertEquals(Collections.singletonList(PARAMS), Cocos2dxLuaJavaBridge.RELEASED);
        // Zero open connections means the referrer client was ended after answering.
        assertEquals(0, InstallReferrerClient.openConnections);
    }

    @Test
    public void unavailableStoreGivesAnEmptyString() {
        InstallReferrerClient.storeDetails = null;
        OfficialReferrerHelper.getInstallParams(PARAMS);

        assertEquals(Collections.singletonList(""), GameHost.awaitLua(PARAMS, 1));
        assertEquals(Collections.singletonList(PARAMS), Cocos2dxLuaJavaBridge.RELEASED);
        assertEquals(0, InstallReferrerClient.openConnections);
    }
}
