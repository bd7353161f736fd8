/*
 * Checks MetaServices through the game activity. It covers login by stored token or by login
 * screen, invitable friends, app requests, invites, feed and Messenger sharing, and app events.
 * Each request sends one string to its Lua callback id: a JSON result, a status word or a token.
 * The friends, app request and invite calls answer fail when no token is set. Screens are answered
 * through the activity's result path, so the results reach the components as they would on a
 * device.
 */
package com.telmetor.logins.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.telmetor.base.component.GameHost;
import com.telmetor.entrance.DaldaRoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MetaServicesTest {
    /**
     * Distinct Lua function ids, one for each callback kind. GameHost.lua picks out calls by id.
     */
    private static final int LOGIN = 81;
    private static final int FRIENDS = 82;
    private static final int REQUEST_ID = 83;
    private static final int INVITES = 84;
    private static final int SHARE = 85;

    private DaldaRoActivity game;

    @Before
    public void startGame() {
        // The current token, the graph responses and the logged events are static, so each test
        // starts with none of them.
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.GRAPH.clear();
        AppEventsLogger.LOGGED.clear();
        game = GameHost.start().get();
    }

    private static void signedIn() {
        // Long.MAX_VALUE as the expiry keeps the token valid whatever the clock reads.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", Long.MAX_VALUE));
    }

    /** The screen the game opened for a result, answered by the user. */
    private ShadowActivity.IntentForResult answerScreen(String action, int resultCode, Intent result) {
        // Lets the request reach the main thread and open its screen, then checks the screen's
        // action before answering it.
        GameHost.run(200);
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        shadowOf(game).receiveResult(screen.intent, resultCode, result);
        return screen;
    }

    @Test
    public void loginUsesAValidTokenElseTheLoginScreenAndLogoutClearsIt() {
        MetaServices.setFbLoginCallback(LOGIN);
        signedIn();
        MetaServices.fbLogin();
        assertEquals(Collections.singletonList("fb-token"), GameHost.awaitLua(LOGIN, 1));
        // A valid token is sent at once and no screen is opened.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        MetaServices.fbLogout();
        GameHost.run(200);
        // Logout clears the current token, so the next login needs the screen.
        assertNull(AccessToken.getCurrentAccessToken());

        MetaServices.fbLogin();
        answerScreen(LoginManager.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-new"));
        assertEquals(Arrays.asList("fb-token", "fb-new"), GameHost.awaitLua(LOGIN, 2));
        assertEquals("fb-new", AccessToken.getCurrentAccessToken().getToken());
    }

    @Test
    public void anExpiredTokenOpensTheLoginScreen() {
        MetaServices.setFbLoginCallback(LOGIN);
        // The test expects an expiry of 1 to count as passed, so the login screen opens and its
        // token replaces fb-old.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-old", 1));
        MetaServices.fbLogin();
        answerScreen(LoginManager.ACTION_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fb-new"));
        assertEquals(Collections.singletonList("fb-new"), GameHost.awaitLua(LOGIN, 1));
    }

    @Test
    public void loginScreenCancelGivesCancelAndErrorGivesFail() {
        MetaServices.setFbLoginCallback(LOGIN);
        MetaServices.fbLogin();
        // A cancelled screen gives cancel. An OK result without a token gives fail.
        answerScreen(LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("cancel"), GameHost.awaitLua(LOGIN, 1));

        MetaServices.fbLogin();
        answerScreen(LoginManager.ACTION_LOGIN, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("cancel", "fail"), GameHost.awaitLua(LOGIN, 2));
    }

    @Test
    public void invitableFriendsAreListedUpToTheLimitWithOrWithoutPicture() throws Exception {
        // Three friends, only Ann with a picture. The limit of 2 keeps Ann and Bob.
        GraphRequest.GRAPH.put("me/invitable_friends", "{\"data\":["
                + "{\"id\":\"1\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"https://img/ann\"}}},"
                + "{\"id\":\"2\",\"name\":\"Bob\"},"
                + "{\"id\":\"3\",\"name\":\"Cid\"}]}");
        signedIn();
        MetaServices.setGetUnauthorizedFriendsCb(FRIENDS);
        // The limit is passed as a decimal string.
        MetaServices.getAbleToInviteFriends("2");

        JSONArray friends = new JSONArray(GameHost.awaitLua(FRIENDS, 1).get(0));
        assertEquals(2, friends.length());
        // A picture's nested data.url becomes a flat url field, and a friend without one gets no
        // url key. The slashes appear escaped because JSONObject.toString writes them that way.
        assertEquals("{\"id\":\"1\",\"name\":\"Ann\",\"url\":\"https:\\/\\/img\\/ann\"}", friends.getJSONObject(0).toString());
        assertEquals("{\"id\":\"2\",\"name\":\"Bob\"}", friends.getJSONObject(1).toString());

        AccessToken.setCurrentAccessToken(null);
        MetaServices.getAbleToInviteFriends("2");
        // With no token, the second call sends fail as a plain string rather than JSON.
        assertEquals("fail", GameHost.awaitLua(FRIENDS, 2).get(1));
    }

    @Test
    public void firstAppRequestIsReadAndDeletedUntilNoneIsLeft() {
        // Two pending requests. Each read answers with the first one still present.
        GraphRequest.GRAPH.put("me/apprequests", "{\"data\":["
                + "{\"id\":\"r1\",\"data\":\"gift=10\"},{\"id\":\"r2\",\"data\":\"gift=20\"}]}");
        signedIn();
        MetaServices.setGetRequestIdCb(REQUEST_ID);
        List<String> expected = new ArrayList<>();
        for (String[] next : new String[][]{{"r1", "gift=10"}, {"r2", "gift=20"}}) {
            // Each round reads the first request as requestId and requestData, then deletes it, so
            // the next read finds the following request.
            MetaServices.getFbRequestId();
            expected.add("{\"requestId\":\"" + next[0] + "\",\"requestData\":\"" + next[1] + "\"}");
            assertEquals(expected, GameHost.awaitLua(REQUEST_ID, expected.size()));
            MetaServices.deleteFbRequestId(next[0]);
            GameHost.run(200);
        }
        MetaServices.getFbRequestId();
        // With no request left the answer is an empty JSON object, which is distinct from the fail
        // given when there is no token.
        assertEquals("{}", GameHost.awaitLua(REQUEST_ID, 3).get(2));

        AccessToken.setCurrentAccessToken(null);
        MetaServices.getFbRequestId();
        assertEquals("fail", GameHost.awaitLua(REQUEST_ID, 4).get(3));
    }

    @Test
    public void invitesAreSentAsAnAppRequestAndItsResultReachesLua() throws Exception {
        signedIn();
        MetaServices.setSendInvitesCb(INVITES);
        // Recipients arrive as a comma list and leave as a JSON array under to. The result also
        // carries a non-empty request value.
        MetaServices.sendFbInvites("gift=10", "11,12", "Join me", "A seat is free");

        JSONObject sent = new JSONObject(GameHost.awaitLua(INVITES, 1).get(0));
        assertEquals("[\"11\",\"12\"]", sent.getJSONArray("to").toString());
        assertFalse(sent.getString("request").isEmpty());

        AccessToken.setCurrentAccessToken(null);
        MetaServices.sendFbInvites("gift=10", "11", "Join me", "A seat is free");
        assertEquals("fail", GameHost.awaitLua(INVITES, 2).get(1));
    }

    @Test
    public void feedIsSharedWithItsLinkAndAnErrorOrCancelGivesFailed() {
        MetaServices.setShareFeedCb(SHARE);
        // The feed description is a JSON object, and its link becomes the share screen's data URI.
        MetaServices.shareFbFeed("{\"link\":\"https://example.com/room/5\",\"name\":\"Room 5\"}");
        ShadowActivity.IntentForResult screen = answerScreen(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent());
        assertEquals("https://example.com/room/5", screen.intent.getDataString());
        assertEquals(Collections.singletonList("success"), GameHost.awaitLua(SHARE, 1));

        MetaServices.shareFbFeed("{\"link\":\"https://example.com/room/5\"}");
        // An OK result carrying an error gives failed, and so does the cancel below.
        answerScreen(ShareDialog.ACTION_SHARE, Activity.RESULT_OK, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "offline"));
        assertEquals(Arrays.asList("success", "failed"), GameHost.awaitLua(SHARE, 2));

        MetaServices.shareFbFeed("{\"link\":\"https://example.com/room/5\"}");
        answerScreen(ShareDialog.ACTION_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("success", "failed", "failed"), GameHost.awaitLua(SHARE, 3));
    }

    @Test
    public void messengerShareOpensWithTheLink() {
        // Opens Messenger with the link as data, as a plain start rather than a start for a
        // result.
        MetaServices.sendFbMessengerMsg("https://example.com/room/9");
        GameHost.run(200);
        Intent messenger = shadowOf(game).getNextStartedActivity();
        assertEquals(MessageDialog.ACTION_SEND, messenger.getAction());
        assertEquals("https://example.com/room/9", messenger.getDataString());
    }

    @Test
    public void appEventsAreLoggedWithTheirParameters() {
        // The amount is in hundredths: 12345 is logged as a sum of 123.45 with currency THB, and
        // the id becomes content_id.
        MetaServices.logPurchasedEventTHB("pay-1", 12345);
        MetaServices.logCustomEvent("open_shop", "from lobby");
        MetaServices.logAchievedLevelEvent("7");
        MetaServices.logCompletedRegistrationEvent("line");
        MetaServices.logCompletedTutorialEvent();
        MetaServices.logUnlockedAchievementEvent("first win");
        // Entries are split on semicolons, and each entry's fields on commas, as description,
        // content id, content type and amount. Only the gold entry is expected in the log, with 5
        // as its sum.
        MetaServices.logSpendCreditsEvent("gold,i1,Hat,5;;silver,i2,Cap,x;bronze,i3,Pin,2");
        GameHost.run(200);

        List<String> logged = new ArrayList<>();
        for (AppEventsLogger.Event event : AppEventsLogger.LOGGED) {
            // Each event is flattened to its name, sum, currency and parameters. A missing sum
            // prints as null and a missing currency as an empty string.
            logged.add(event.name + " " + event.valueToSum + " " + (event.currency == null ? "" : event.currency)
                    + " " + new JSONObject(bundleMap(event)));
        }
        assertEquals(Arrays.asList(
                AppEventsLogger.EVENT_NAME_PURCHASED + " 123.45 THB {\"content_id\":\"pay-1\"}",
                "open_shop null  {\"description\":\"from lobby\"}",
                AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL + " null  {\"level\":\"7\"}",
                AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION + " null  {\"registration_method\":\"line\"}",
                AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL + " null  {}",
                AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT + " null  {\"description\":\"first win\"}",
                AppEventsConstants.EVENT_NAME_SPENT_CREDITS
                        + " 5.0  {\"content_id\":\"i1\",\"content_type\":\"Hat\",\"description\":\"gold\"}"), logged);
    }

    private static Map<String, Object> bundleMap(AppEventsLogger.Event event) {
        // A TreeMap sorts the keys, so the JSON text comes out in a fixed order for comparison.
        Map<String, Object> map = new TreeMap<>();
        for (String key : event.parameters.keySet()) {
            map.put(key, event.parameters.get(key));
        }
        return map;
    }
}
