/*
 * Drives MaxAdsServices through the game activity and checks what reaches the Lua bridge. The
 * ready id gets an empty string each time an ad loads. The display id gets the watch type when a
 * show starts. The result id gets a Lua table literal naming the outcome and the watch type. Ad
 * state lasts for the whole process, so each test must leave no ad on screen.
 */
package com.telmetor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.telmetor.base.component.GameHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxAdsServicesTest {
    /**
     * These are distinct Lua function ids. Any distinct ints work, since GameHost.lua filters the
     * recorded calls by id.
     */
    private static final int RESULT = 51;
    private static final int READY = 52;
    private static final int DISPLAY = 53;

    /**
     * The test reads lastPlacement and lastCustomData from this instance, so it must be the one
     * the services show through.
     */
    private final MaxRewardedAd adUnit = MaxRewardedAd.getInstance("YOUR_AD_UNIT_ID");

    @Before
    public void startGame() {
        MaxAdsServices.initAdRewardedCallback(RESULT);
        MaxAdsServices.initAdReadyCallback(READY);
        GameHost.start();
        // Waits for the first load to report ready before any test clicks show.
        GameHost.awaitLua(READY, 1);
    }

    /** The ad services keep their state for the process: an ad still showing must end first. */
    @After
    public void letTheShowingAdEnd() {
        // A clicked ad keeps showing until AD_LENGTH_MS has passed. Without this wait, the next
        // test's first click would be answered with showingAd.
        GameHost.run(MaxRewardedAd.AD_LENGTH_MS);
    }

    @Test
    public void rewardedAdLoadsShowsAndRewardsTheWatchType() {
        assertEquals(Collections.singletonList(""), GameHost.lua(READY));
        // isReady answers with 1 or 0 rather than a boolean.
        assertEquals(1, MaxAdsServices.isReady());
        MaxAdsServices.setUserId("uid-7");
        assertEquals("uid-7", AppLovinSdk.getInstance(null).getSettings().getUserIdentifier());

        MaxAdsServices.setExtraData("lobby", "{\"room\":3}");
        MaxAdsServices.onShowAdClicked("coin", DISPLAY);
        GameHost.run(100);
        assertEquals(Collections.singletonList("coin"), GameHost.lua(DISPLAY));
        assertEquals("lobby", adUnit.lastPlacement);
        assertEquals("{\"room\":3}", adUnit.lastCustomData);
        // Showing uses up the loaded ad, so readiness stays 0 until the reload that follows the
        // hide.
        assertEquals(0, MaxAdsServices.isReady());

        GameHost.run(MaxRewardedAd.AD_LENGTH_MS);
        assertEquals(Collections.singletonList("{result ='success',watchType = 'coin'}"), GameHost.lua(RESULT));
        assertEquals("the hidden ad is replaced by a new one", 2, GameHost.lua(READY).size());

        MaxAdsServices.onShowAdClicked("gem", DISPLAY);
        GameHost.run(100);
        // setExtraData serves the next show only. The gem show passes null placement and null
        // custom data.
        assertNull("the extras served one show only", adUnit.lastPlacement);
        assertNull(adUnit.lastCustomData);
    }

    @Test
    public void busyAndNotReadyAreAnsweredAndAFailedLoadIsRetried() {
        MaxAdsServices.onShowAdClicked("coin", DISPLAY);
        GameHost.run(100);
        MaxAdsServices.onShowAdClicked("gold", DISPLAY);
        // A second click while coin's ad plays is answered with showingAd under the new watch
        // type, gold.
        assertEquals(Collections.singletonList("{result ='showingAd',watchType = 'gold'}"), GameHost.awaitLua(RESULT, 1));

        // Makes the next load fail once. After coin's ad ends no ad is ready, so the gem click
        // gets play all ad fail.
        MaxRewardedAd.failingLoads = 1;
        GameHost.run(MaxRewardedAd.AD_LENGTH_MS);
        assertEquals(0, MaxAdsServices.isReady());
        MaxAdsServices.onShowAdClicked("gem", DISPLAY);
        GameHost.run(100);
        assertEquals(Arrays.asList("{result ='showingAd',watchType = 'gold'}",
                "{result ='success',watchType = 'coin'}", "{result ='play all ad fail',watchType = 'gem'}"), GameHost.lua(RESULT));

        assertEquals(1, GameHost.lua(READY).size());

        // The failed load is retried after a delay. 2000 ms of looper time is enough for the retry
        // to load and report ready a second time.
        GameHost.run(2000);
        assertEquals("reloaded after the back-off", 2, GameHost.lua(READY).size());
        assertEquals(1, MaxAdsServices.isReady());
    }
}
