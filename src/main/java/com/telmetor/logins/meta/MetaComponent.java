/*
 * Wraps the Facebook SDK for login, Graph API calls for invitable friends and app requests, link
 * sharing through the Share and Messenger dialogs, and App Events logging. Each public request
 * method stores its callback and inputs in fields, sets requestType to the pending operation, and
 * runs the matching process method at once. request(boolean) can later replay or fail that pending
 * operation from the same fields. Results reach callers as strings: a token or JSON text on
 * success, and "fail", "cancel" or "failed" otherwise. ensureSdkInitialized must run before
 * anything that uses loginManager or logger, and onActivityResult must forward results so the
 * dialog and login callbacks fire.
 */
package com.telmetor.logins.meta;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoginStatusCallback;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.telmetor.base.component.Cocos2dxApp;
import com.telmetor.base.component.IComponent;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetaComponent implements IComponent{
    /**
     * Tag for every Log call here except the one in sendMessengerMsg, which uses its own tag.
     */
    public static String SIG = "MetaComponent";
    /**
     * Bundle key under which onSaveInstanceState stores requestType and onCreate reads it back, so
     * a pending operation survives the activity being recreated.
     */
    protected static final String REQUEST_TO_APPLY_KEY = "com.joyours.social.facebook.FacebookBean.requestType";

    /**
     * Assigned only in ensureSdkInitialized; normalLogin and logout dereference it, so that call
     * has to come first.
     */
    private LoginManager loginManager;
    /**
     * Created in onCreate and shared by the login and share-dialog callbacks; those callbacks run
     * only when onActivityResult feeds results into it.
     */
    private CallbackManager callbackManager;

    /**
     * Read and written only inside the synchronized ensureSdkInitialized, which sets it once per
     * instance.
     */
    private volatile boolean _isSdkInitialized = false;
    /**
     * Taken from the activity in onCreate; ensureSdkInitialized hands it to the SDK, so onCreate
     * must run before initialization.
     */
    private Application _appContext = null;
    /**
     * Most recently started operation as a MetaDefines value, or null when a restored bundle lacks
     * the key; request(boolean) reads and clears it.
     */
    protected String requestType = MetaDefines.NONE;

    /**
     * Created in ensureSdkInitialized; until then each log method throws inside its try and only
     * writes the error to the log.
     */
    protected AppEventsLogger logger;
    // InviteFriend
    protected MetaServices.LoginCallback loginCallback;
    /**
     * Callbacks are held in fields, not captured, so an async Graph response reports to whichever
     * callback is stored when it completes; two overlapping getUnauthorizedFriends calls both
     * report to the second callback.
     */
    protected MetaServices.GetUnauthorizedFriendsCallback getUnauthorizedFriendsCallback;
    protected MetaServices.SendInvitesCallback sendInvitesCallback;
    protected MetaServices.GetRequestIdCallback getRequestIdCallback;

    /**
     * Invite inputs are kept so request(true) can resend the last invite with the same values.
     */
    protected String inviteData, inviteToIds, inviteTitle, inviteMessage;
    /**
     * Raw JSON text given to shareFeed; it is parsed only inside processShareFeed.
     */
    protected String feedParams;
    protected MetaServices.ShareFeedCallback shareFeedCallback;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState){
        // If creating the CallbackManager throws, the field stays null and onActivityResult later
        // only logs the resulting exception.
        try {
            callbackManager = CallbackManager.Factory.create();
        }catch(Exception e){
            Log.e(SIG, e.getMessage(), e);
        }

        _appContext = activity.getApplication();
        // Restores the pending operation; getString returns null when the key is absent, which
        // leaves requestType null rather than NONE.
        if(savedInstanceState != null) {
            try {
                requestType = savedInstanceState.getString(REQUEST_TO_APPLY_KEY);
            } catch(Exception e){
                Log.e(SIG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onStart(Activity activity){
    }

    /**
     * Initializes the SDK, activates app events and creates logger and loginManager once per
     * instance. The flag is set before the try, so if a call inside throws, later calls still
     * return at once and any field after the failing call stays null.
     */
    public synchronized void ensureSdkInitialized() {
        if (this._isSdkInitialized) { return; }
        this._isSdkInitialized = true;

        try {
            // Initialize the SDK before executing any other operations
            FacebookSdk.sdkInitialize(this._appContext);

            AppEventsLogger.activateApp(this._appContext);
            logger = AppEventsLogger.newLogger(this._appContext);

            this.loginManager =  LoginManager.getInstance();
        } catch (Exception e) {
            Log.e(SIG, "ensureSdkInitialized error", e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Runs on every resume regardless of ensureSdkInitialized; any exception is logged and
        // ignored.
        try {
            // Logs 'install' and 'app activate' App Events.
            AppEventsLogger.activateApp(activity.getApplication());
        }catch(Exception e){
            Log.e(SIG, e.getMessage(), e);
        }
    }

    @Override
    public void onPause(Activity activity){
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState){
    }

    /**
     * A null requestType is not written, so onCreate then reads null back from the missing key.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (outState != null && requestType != null) {
            outState.putString(REQUEST_TO_APPLY_KEY, requestType);
        }
    }

    @Override
    public void onStop(Activity activity){
    }

    @Override
    public void onDestroy(Activity activity){
    }

    @Override
    public void onRestart(Activity activity){
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent){
        // Every result is forwarded, so the SDK callbacks registered on callbackManager also see
        // a canceled screen and report it through onCancel.
        try {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }

    /**
     * Replays the pending operation when on is true, or reports its failure when false.
     * requestType is copied and reset to NONE first, so each pending operation is dispatched at
     * most once even if its handler starts another. NONE and unlisted types do nothing. Example:
     * after getRequestId, request(false) calls getRequestIdCallback with "fail" and leaves
     * requestType NONE.
     */
    protected void request(boolean on){
        try {
            String tmpRequestType = requestType;
            requestType = MetaDefines.NONE;
            if(on) {
                if(MetaDefines.LOGIN.equals(tmpRequestType)) {
                    processLogin();
                }
                else if(MetaDefines.GET_UNAUTHORIZED_FRIENDS.equals(tmpRequestType)) {
                    // The replay always asks for 200 friends; the size first passed to
                    // getUnauthorizedFriends is not kept.
                    processGetUnauthorizedFriends("200");
                }
                else if(MetaDefines.GET_REQUEST_ID.equals(tmpRequestType)) {
                    processGetRequestId();
                }
                else if(MetaDefines.SEND_INVITE.equals(tmpRequestType)) {
                    processSendInvite();
                }
                else if(MetaDefines.SHARE_FEED.equals(tmpRequestType)) {
                    processShareFeed();
                }
            }else {
                if( MetaDefines.LOGIN.equals(tmpRequestType) )
                {
                    processLoginFail();
                }
                else if( MetaDefines.GET_UNAUTHORIZED_FRIENDS.equals(tmpRequestType) )
                {
                    processGetUnauthorizedFriendsFail();
                }
                else if( MetaDefines.GET_REQUEST_ID.equals(tmpRequestType) )
                {
                    processGetRequestIdFail();
                }
                else if( MetaDefines.SEND_INVITE.equals(tmpRequestType) )
                {
                    processSendInviteFail();
                }
                else if( MetaDefines.SHARE_FEED.equals(tmpRequestType) )
                {
                    processShareFeedFail();
                }
            }
        }catch(Exception e){
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Only logs and drops loginCallback; the actual login runs through login, expressLogin and
     * normalLogin with their own callback parameter.
     */
    protected void processLogin(){
        Log.d(SIG, "processLogin");
        loginCallback = null;
    }

    /**
     * Reports "fail" at most once, since the field is cleared right after.
     */
    protected void processLoginFail() {
        if(loginCallback != null)
            loginCallback.call("fail");

        loginCallback = null;
    }

    protected  void processGetUnauthorizedFriends(String size) {
        // Null or empty size falls back to "200"; any other text is sent as the limit unchanged.
        if(size == null || size.isEmpty())
            size = "200";

        Bundle params = new Bundle();
        params.putString("limit", size);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/invitable_friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            String ret = response.getRawResponse();
                            JSONObject json = null;

                            try {
                                json = new JSONObject(ret);
                                // getJSONArray throws when "data" is missing, which lands in the
                                // catch and reports "fail".
                                JSONArray arr = json.getJSONArray("data");
                                // Reduces each entry to id, name and, when present,
                                // picture.data.url; optString yields "" for a missing id or name.
                                // Example: {"id":"7","name":"A","picture":{"data":{"url":"u"}}}
                                // becomes {"id":"7","name":"A","url":"u"}.
                                JSONArray friends = new JSONArray();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject friend = arr.getJSONObject(i);
                                    // optJSONObject gives null when an entry has no "picture",
                                    // so such a friend is listed without "url".
                                    JSONObject picture = friend.optJSONObject("picture");
                                    JSONObject object = new JSONObject();
                                    object.put("id", friend.optString("id"));
                                    object.put("name", friend.optString("name"));
                                    if(picture != null){
                                        JSONObject pictureData = picture.optJSONObject("data");
                                        if(pictureData != null)
                                            object.put("url", pictureData.optString("url"));
                                    }
                                    friends.put(object);
                                }
                                // With no callback stored, the parsed list is dropped without
                                // notice.
                                if(getUnauthorizedFriendsCallback != null){
                                    getUnauthorizedFriendsCallback.call(friends.toString());
                                }
                            } catch (Exception e) {
                                Log.e(SIG, e.getMessage(), e);
                                processGetUnauthorizedFriendsFail();
                            }
                        } else {
                            Log.d(SIG, error.toString());
                            processGetUnauthorizedFriendsFail();
                        }
                    }
                });
        request.executeAsync();
    }

    protected void processGetUnauthorizedFriendsFail() {
        if(getUnauthorizedFriendsCallback != null){
            getUnauthorizedFriendsCallback.call("fail");
        }
    }

    protected void processSendInvite() {
        // Reads the fields set by sendInvites, so request(true) resends the last stored values.
        Bundle params = new Bundle();
        params.putString("message", inviteMessage);
        params.putString("title", inviteTitle);
        params.putString("to", inviteToIds);
        params.putString("data", inviteData);

        Log.d(SIG, ">>>>>inviteToIds = " + inviteToIds);
        // POSTs to me/apprequests; on success the raw response text goes to the callback, on a
        // Graph error "fail" does.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/apprequests",
                params,
                HttpMethod.POST,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.e(SIG, "Send apprequests error:" + error.toString());
                            processSendInviteFail();
                            return;
                        }
                        if (sendInvitesCallback != null) {
                            sendInvitesCallback.call(response.getRawResponse());
                        }
                    }
                });
        request.executeAsync();
    }

    protected void processSendInviteFail() {
        if(sendInvitesCallback != null){
            sendInvitesCallback.call("fail");
        }
    }

    protected void processShareFeed() {
        try {
            // feedParams must be JSON object text; null or invalid text throws here, and the catch
            // only logs, so no callback fires.
            JSONObject jsonObject = new JSONObject(feedParams);
            Bundle params = new Bundle();
            params.putString("name", jsonObject.optString("name"));
            params.putString("caption", jsonObject.optString("caption"));
            params.putString("message", jsonObject.optString("message"));
            params.putString("link", jsonObject.optString("link"));
            params.putString("picture", jsonObject.optString("picture"));

            // Only "link" reaches the dialog; optString gives "" when it is absent, which parses
            // to an empty Uri.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(jsonObject.optString("link")))
                    .build();

            // When the dialog cannot show link content, nothing is shown and shareFeedCallback is
            // never called.
            if(ShareDialog.canShow(ShareLinkContent.class)) {
                ShareDialog shareDialog = new ShareDialog(Cocos2dxApp.getContext());
                // The callback is tied to callbackManager, so it runs only after onActivityResult
                // forwards the dialog's result; cancel and error both report failure.
                shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (shareFeedCallback != null) {
                            shareFeedCallback.call("success");
                        }
                    }

                    @Override
                    public void onCancel() {
                        processShareFeedFail();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        processShareFeedFail();
                    }
                });

                shareDialog.show(content);
            }
        } catch(Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Sends "failed", unlike the other fail handlers, which send "fail"; callers have to match
     * this exact text.
     */
    protected  void processShareFeedFail(){
        if(shareFeedCallback != null){
            shareFeedCallback.call("failed");
        }
    }

    protected void processGetRequestId()
    {
        // GETs me/apprequests; a Graph error reports "fail", and a parse exception does the same
        // through the catch.
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "me/apprequests",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if(error != null){
                            Log.e(SIG, "Get apprequests error:" + error.toString());
                            processGetRequestIdFail();
                            return;
                        }

                        String ret = response.getRawResponse();
                        Log.d(SIG, "Get apprequests ret=" + ret);
                        JSONArray data = null;
                        try {
                            JSONObject jo = new JSONObject(ret);
                            data = jo.getJSONArray("data");
                            JSONObject res = new JSONObject();
                            // Only the first entry is used. Example: data
                            // [{"id":"55","data":"x"},{"id":"56"}] yields
                            // {"requestId":"55","requestData":"x"}; an empty array yields "{}" and
                            // still goes to the callback as success. Missing fields become "" and
                            // are still stored.
                            if(data != null && data.length() > 0) {
                                JSONObject reqData = data.getJSONObject(0);
                                String requestId = reqData.optString("id");
                                String requestData = reqData.optString("data");

                                res.putOpt("requestId", requestId);
                                res.putOpt("requestData", requestData);
                            }
                            if (getRequestIdCallback != null)
                                getRequestIdCallback.call(res.toString());
                        } catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                            processGetRequestIdFail();
                        }
                    }
                });
        request.executeAsync();
    }

    protected void processGetRequestIdFail()
    {
        if (getRequestIdCallback != null) getRequestIdCallback.call("fail");
    }

    /**
     * Deletes the given request object through the Graph API; the outcome is only logged, with no
     * callback, so callers cannot learn whether it succeeded.
     */
    public void deleteRequestId(String requestId) {
        GraphRequest request = GraphRequest.newDeleteObjectRequest(
                AccessToken.getCurrentAccessToken(),
                requestId,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if(error != null){
                            Log.e(SIG, "deleteRequestId error=" + error.toString());
                            return;
                        }
                        String ret = response.getRawResponse();
                        Log.d(SIG, "deleteRequestId ret=" + ret);
                    }
                });
        request.executeAsync();
    }

    /**
     * Initializes the SDK first, which normalLogin needs for loginManager, then tries the status
     * check without UI before any full login.
     */
    public void login(MetaServices.LoginCallback loginCallback) {
        ensureSdkInitialized();
        expressLogin(loginCallback);
    }

    public void normalLogin(final MetaServices.LoginCallback loginCallback)
    {
        try {
            // Marks login as pending so request(boolean) or a recreated activity can act on it.
            requestType = MetaDefines.LOGIN;
            // An existing token that has not expired is returned at once without showing login UI.
            if( AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired() )
            {
                loginCallback.call(AccessToken.getCurrentAccessToken().getToken());
            } else {
                // Registered on callbackManager each time the login UI is needed; it fires only
                // when onActivityResult forwards the login result.
                loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Stores the new token as current so later Graph calls here use it.
                        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                        Log.d(SIG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>login success");
                        loginCallback.call(AccessToken.getCurrentAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(SIG, ">>>>>>>>>>>>>>>>>Facebook Login cancel");
                        loginCallback.call("cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(SIG, ">>>>>>>>>>>>>>>>>Facebook Login error");
                        Log.e(SIG, exception.getMessage(), exception);
                        loginCallback.call("fail");
                    }
                });

                // Asks only for the public_profile and email read permissions.
                loginManager.logInWithReadPermissions(
                        Cocos2dxApp.getContext(),
                        Arrays.asList("public_profile", "email")
                );
            }
        }catch(FacebookException e){
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Asks the SDK for an existing login without UI. A valid unexpired token goes straight to the
     * callback, while a missing or expired token, a failure or an error falls back to normalLogin.
     * An exception while starting the check reports "fail" instead; normalLogin runs inside the
     * status callback, outside this try.
     */
    public void expressLogin(final MetaServices.LoginCallback loginCallback) {
        try {
            LoginManager.getInstance().retrieveLoginStatus(Cocos2dxApp.getContext(),
                new LoginStatusCallback() {
                    @Override
                    public void onCompleted(AccessToken accessToken) {
                        Log.d(SIG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>express login success");
                        if(accessToken == null || accessToken.isExpired())
                        {
                            normalLogin(loginCallback);
                        }

                        else
                        {
                            loginCallback.call(accessToken.getToken());
                        }
                    }

                    @Override
                    public void onFailure() {
                        Log.d(SIG,">>>>>>>>>>>>>>>>>>>>>>>>>>>express login fail");
                        normalLogin(loginCallback);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.d(SIG,">>>>>>>>>>>>>>>>>>>>>>>>>>>express login error");
                        normalLogin(loginCallback);
                    }
                }
            );
        }catch(Exception e){
            Log.e(SIG, e.getMessage(), e);
            Log.d(SIG,">>>>>>>>>>>>>>>>>>>>>>>>>>>express login exception");
            loginCallback.call("fail");
        }
    }

    public void logout() {
        try {
            // With a token, the SDK logout runs and requestType is left as it is; without one,
            // only requestType is reset to NONE.
            if (AccessToken.getCurrentAccessToken() != null) {
                this.loginManager.logOut();
            } else {
                requestType = MetaDefines.NONE;
            }
        }catch(Exception e){
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void getUnauthorizedFriends(String size, MetaServices.GetUnauthorizedFriendsCallback getUnauthorizedFriendsCallback) {
        // Marks the request pending before sending, so request(boolean) can later replay or fail
        // it.
        requestType = MetaDefines.GET_UNAUTHORIZED_FRIENDS;
        this.getUnauthorizedFriendsCallback = getUnauthorizedFriendsCallback;
        processGetUnauthorizedFriends(size);
    }

    public void sendInvites(String data, String toIds, String title, String message, MetaServices.SendInvitesCallback sendInvitesCallback) {
        // All four invite values are stored before sending, so processSendInvite and any later
        // replay read the same fields.
        this.sendInvitesCallback = sendInvitesCallback;
        requestType = MetaDefines.SEND_INVITE;
        this.inviteMessage = message;
        this.inviteToIds = toIds;
        this.inviteTitle = title;
        this.inviteData = data;
        processSendInvite();
    }

    public void shareFeed(String p, MetaServices.ShareFeedCallback callback) {
        try {
            this.shareFeedCallback = callback;
            requestType = MetaDefines.SHARE_FEED;
            // Stored unparsed; bad JSON surfaces only as a log line inside processShareFeed.
            this.feedParams = p;

            processShareFeed();
        }catch(Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public void getRequestId(MetaServices.GetRequestIdCallback callback)
    {
        // Replaces the stored callback; a response still pending from an earlier call reports to
        // this new one.
        this.getRequestIdCallback = callback;
        requestType = MetaDefines.GET_REQUEST_ID;
        processGetRequestId();
    }

    /**
     * Shares imgUrl as link content through the Messenger dialog; there is no callback, and
     * failures are only logged.
     */
    public void sendMessengerMsg(String imgUrl) {
        try {
            Log.d("---- sendMessengerMsg", "urlStr = " + imgUrl);

            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse( imgUrl ))
                    .build();

            MessageDialog.show(Cocos2dxApp.getContext(), shareContent);
        }catch(Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * num is in hundredths of a baht: 12345 becomes BigDecimal 123.45 in THB, with id sent as the
     * content id parameter.
     */
    public void logPurchasedEventTHB(String id,int num){
        try{
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, id);
            Currency currency = Currency.getInstance("THB");
            Log.d(SIG, "logPurchasedEventTHB getCurrencyCode = "+currency.getCurrencyCode());
            logger.logPurchase(BigDecimal.valueOf(((double)num)/100),currency,bundle);
        } catch(Exception e){
            Log.e(SIG, e.getMessage(), e);
        }

    }

    /**
     * Logs an event under the caller's own name with desc as its description parameter.
     */
    public void logCustomEvent(String eventName, String desc){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, desc);
            logger.logEvent(eventName, bundle);
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Logs the standard achieved-level event with level as its parameter.
     */
    public void logAchievedLevelEvent(String level){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
            logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, bundle);
        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Logs the standard completed-registration event with the given registration method.
     */
    public void logCompletedRegistrationEvent(String registration) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registration);
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
        }catch (Exception e){
            // Unlike most log methods here, the exception itself is not written to the log.
            Log.e(SIG, "logCompletedRegistrationEvent exception occurred");
        }
    }

    /**
     * Logs the standard completed-tutorial event with no parameters.
     */
    public void logCompletedTutorialEvent() {
        try {
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
        }catch (Exception e) {
            Log.e(SIG, "logCompletedTutorialEvent exception occurred");
        }
    }

    /**
     * Logs the standard unlocked-achievement event with desc as its description.
     */
    public void logUnlockedAchievementEvent(String desc) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, desc);
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, bundle);
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * credit is passed as the event's value to sum; the debug line is written before the event, so
     * it appears even when logEvent throws.
     */
    public void logSpendCreditsEvent(String desc, String contentId, String contentType, float credit) {
        try {
            Log.d(SIG, "logSpendCreditsEvent log success");
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, desc);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
            logger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, credit, bundle);
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

}
