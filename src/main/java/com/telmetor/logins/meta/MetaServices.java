/*
 * Connects Lua scripts in a Cocos2d-x game to the MetaComponent held by the app context. Lua first
 * registers handler ids through the set methods, then calls the static request methods. Each
 * request method fetches the component, drops the request if it is null, and posts the real call
 * to the main handler after a short delay. Calls that produce a result pass a callback object;
 * when it fires, the result string goes through runOnResume and then runOnGLThreadDelay before it
 * reaches the Lua handler id stored in the matching static field. Those ids are shared static
 * state, so one registration serves every later request of its kind.
 */
package com.telmetor.logins.meta;

import android.text.TextUtils;
import android.util.Log;

import com.telmetor.base.component.Cocos2dxApp;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MetaServices {
    /**
     * Each of these five fields holds a Lua function handle from Cocos2dxLuaJavaBridge, and -1
     * means none is registered. The setters release the old handle before storing a new one. The
     * result callbacks read the field at delivery time, not at request time, so a handler
     * registered after a request still receives that request's result.
     */
    protected static int loginCallback = -1;
    protected static int shareFeedCallback = -1;
    protected static int getRequestIdCallback = -1;
    protected static int getUnauthorizedFriendsCallback = -1;
    protected static int sendInvitesCallback = -1;
    /**
     * Tag used by every Log call in this class.
     */
    public static String SIG = "MetaServices";





    /**
     * Stores the Lua handler that fbLogin delivers the access token to, after releasing any
     * previous handle through the bridge so the old function reference is not kept. If the release
     * throws, the exception is logged and the new handle is not stored, because the assignment
     * comes after the release inside the same try.
     */
    public static void setFbLoginCallback(int callback) {
        try {
            // A first registration finds the -1 sentinel and skips the release.
            if (MetaServices.loginCallback != -1) {
                Log.d(SIG, "Release lua function loginCallback :" + MetaServices.loginCallback);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(MetaServices.loginCallback);
                MetaServices.loginCallback = -1;
            }
            MetaServices.loginCallback = callback;
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);

        }
    }

    /**
     * Same release-then-store order as setFbLoginCallback, but with no try block, so an exception
     * from releaseLuaFunction propagates to the Lua caller and the new handle is left unstored.
     */
    public static void setSendInvitesCb(int callback) {
        if (MetaServices.sendInvitesCallback != -1) {
            Log.d(SIG, "Release lua function sendInvitesCallback :" + MetaServices.sendInvitesCallback);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(MetaServices.sendInvitesCallback);
            MetaServices.sendInvitesCallback = -1;
        }
        MetaServices.sendInvitesCallback = callback;
    }

    /**
     * Registers the handler that getAbleToInviteFriends delivers its result string to;
     * release-then-store with no try block.
     */
    public static void setGetUnauthorizedFriendsCb(int callback) {
        if (MetaServices.getUnauthorizedFriendsCallback != -1) {
            Log.d(SIG, "Release lua function getUnauthorizedFriendsCallback :" + MetaServices.getUnauthorizedFriendsCallback);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(MetaServices.getUnauthorizedFriendsCallback);
            MetaServices.getUnauthorizedFriendsCallback = -1;
        }
        MetaServices.getUnauthorizedFriendsCallback = callback;
    }

    /**
     * Registers the handler that shareFbFeed reports to, with the same release-then-store order
     * and logged exceptions as setFbLoginCallback.
     */
    public static void setShareFeedCb(final int callback) {
        try {
            if (MetaServices.shareFeedCallback != -1) {
                Log.d(SIG, "Release lua function shareFeedCallback :" + MetaServices.shareFeedCallback);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(MetaServices.shareFeedCallback);
                MetaServices.shareFeedCallback = -1;
            }

            MetaServices.shareFeedCallback = callback;
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Registers the handler for getFbRequestId results; no try block, so a failing release reaches
     * the caller.
     */
    public static void setGetRequestIdCb(int callback) {
        if (MetaServices.getRequestIdCallback != -1) {
            Log.d(SIG, "Release lua function getRequestIdCallback :" + MetaServices.getRequestIdCallback);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(MetaServices.getRequestIdCallback);
            MetaServices.getRequestIdCallback = -1;
        }

        MetaServices.getRequestIdCallback = callback;
    }

    /**
     * Login runs in four hops: this method posts to the main handler, the runnable calls
     * metaComponent.login, the LoginCallback passes its token to runOnResume, and that runnable
     * schedules the Lua call with runOnGLThreadDelay. Every hop has its own catch, so any failure
     * is only logged and that attempt's token never reaches Lua.
     */
    public static void fbLogin() {
        try
        {
            // The context is looked up on every call. When it returns no component, nothing is
            // scheduled and the Lua login handler is never called for this request.
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                // Handler.postDelayed takes its delay in milliseconds, so the login call starts 48
                // ms later on the main handler's thread.
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            metaComponent.login(new LoginCallback() {
                                @Override
                                public void call(final String accessToken) {
                                    // Logging the thread id shows which thread the component used
                                    // for the callback, before delivery is handed to the context's
                                    // own scheduling.
                                    Log.d(SIG, "LoginCallback," + Thread.currentThread().getId());
                                    // The context is checked again here because the callback can
                                    // come long after the request was made.
                                    if (Cocos2dxApp.getContext() != null) {
                                        Cocos2dxApp.getContext().runOnResume(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The delay argument of 48 goes to
                                                    // runOnGLThreadDelay; the bridge call then happens
                                                    // inside the runnable given to it, not on the thread
                                                    // that delivered the token.
                                                    Cocos2dxApp.getContext().runOnGLThreadDelay(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                Log.d(SIG, "Call lua function loginCallback " + loginCallback);
                                                                // loginCallback is read now, so the handler
                                                                // registered at delivery time gets the token, even
                                                                // if it changed after fbLogin was called.
                                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallback, accessToken);
                                                            } catch (Exception e) {
                                                                Log.e(SIG, e.getMessage(), e);
                                                            }
                                                        }
                                                    }, 48L);
                                                } catch (Exception e1) {
                                                    Log.e(SIG, e1.getMessage(), e1);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Logout needs no result, so no Lua handler is involved. The call is posted 48 ms later on the
     * main handler, and any exception at either level is logged.
     */
    public static void fbLogout() {
        try
        {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(SIG, "Facebook logout begin.");
                            metaComponent.logout();
                            Log.d(SIG, "Facebook logout end.");
                        }catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * limit is passed unchanged as a string to getUnauthorizedFriends, and the result string is
     * forwarded unchanged to the handler from setGetUnauthorizedFriendsCb. No layer here has a try
     * block, so an exception thrown while scheduling reaches the caller.
     */
    public static void getAbleToInviteFriends(final String limit) {

        final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
        if (metaComponent != null) {
            Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The component runs 48 ms after the call. Its callback then goes through
                    // runOnResume and runOnGLThreadDelay, in the same way as fbLogin.
                    metaComponent.getUnauthorizedFriends(limit, new GetUnauthorizedFriendsCallback() {
                        @Override
                        public void call(final String result) {
                            if (Cocos2dxApp.getContext() != null) {
                                Cocos2dxApp.getContext().runOnResume(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxApp.getContext().runOnGLThreadDelay(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The log line includes the full result string as
                                                // well as the handler id.
                                                Log.d(SIG, "Call lua function getUnauthorizedFriendsCallback " + getUnauthorizedFriendsCallback + ",result=" + result);
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getUnauthorizedFriendsCallback, result);
                                            }
                                        }, 48L);
                                    }
                                });
                            }
                        }
                    });
                }
            }, 48L);
        }
    }



    /**
     * All four strings go unchanged to metaComponent.sendInvites. The result is delivered to the
     * handler from setSendInvitesCb by the same resume and GL-thread hops, and this path has no
     * try blocks.
     */
    public static void sendFbInvites(final String data, final String toIds, final String title, final String message) {

        final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
        if (metaComponent != null) {
            Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    metaComponent.sendInvites(data, toIds, title, message, new MetaServices.SendInvitesCallback() {
                        @Override
                        public void call(final String result) {
                            // Logs the thread the component used to invoke the callback.
                            Log.d(SIG, "SendInvitesCallback " + Thread.currentThread().getId());
                            if (Cocos2dxApp.getContext() != null) {
                                Cocos2dxApp.getContext().runOnResume(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxApp.getContext().runOnGLThreadDelay(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d(SIG, "Call lua function sendInvitesCallback " + sendInvitesCallback + ",result=" + result);
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendInvitesCallback, result);
                                            }
                                        }, 48L);
                                    }
                                });
                            }
                        }
                    });
                }
            }, 48L);
        }
    }

    /**
     * feedParams is passed as given to shareFeed. The result string goes to the handler from
     * setShareFeedCb, and every hop is wrapped in its own catch, as in fbLogin.
     */
    public static void shareFbFeed(final String feedParams) {
        try
        {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            metaComponent.shareFeed(feedParams, new ShareFeedCallback() {
                                @Override
                                public void call(final String result) {
                                    Log.d(SIG, "ShareFeedCallback " + Thread.currentThread().getId());
                                    if (Cocos2dxApp.getContext() != null) {
                                        Cocos2dxApp.getContext().runOnResume(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Cocos2dxApp.getContext().runOnGLThreadDelay(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // shareFeedCallback is read at delivery time. The
                                                                // log text names it shareFeedResultCallback, but it
                                                                // is the same field.
                                                                Log.d(SIG, "Call lua function shareFeedResultCallback " + shareFeedCallback + ",result=" + result);
                                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareFeedCallback, result);
                                                            } catch (Exception e) {
                                                                Log.e(SIG, e.getMessage(), e);
                                                            }
                                                        }
                                                    }, 48L);
                                                } catch (Exception e1) {
                                                    Log.e(SIG, e1.getMessage(), e1);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Takes no input and sends the component's result to the handler from setGetRequestIdCb. The
     * GL-thread step here passes 50 rather than 48, and this path has no try blocks and does not
     * log the handler id.
     */
    public static void getFbRequestId() {


        final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
        if (metaComponent != null) {
            Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    metaComponent.getRequestId(new GetRequestIdCallback() {
                        @Override
                        public void call(final String result) {
                            // Logs the callback thread before the result is handed on.
                            Log.d(SIG, "GetRequestIdCallback " + Thread.currentThread().getId());
                            if (Cocos2dxApp.getContext() != null) {
                                Cocos2dxApp.getContext().runOnResume(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxApp.getContext().runOnGLThreadDelay(new Runnable() {
                                            @Override
                                            public void run() {
                                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getRequestIdCallback, result);
                                            }
                                        }, 50L);
                                    }
                                });
                            }
                        }
                    });
                }
            }, 48L);
        }
    }

    /**
     * Asks the component to delete the given request id 50 ms later on the main handler. There is
     * no callback and no exception handling, and requestId is passed unchanged.
     */
    public static void deleteFbRequestId(final String requestId) {
        final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
        if (metaComponent != null) {
            Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(SIG, "facebookBean deleteRequestId begin");
                    metaComponent.deleteRequestId(requestId);
                }
            }, 50L);
        }
    }

    /**
     * Sends msg through the component's sendMessengerMsg 48 ms later on the main handler. No
     * result comes back to Lua, and any exception is logged.
     */
    public static void sendFbMessengerMsg(final String msg) {
        try
        {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(SIG, "Facebook sendMessengerMsg begin.");
                            metaComponent.sendMessengerMsg(msg);
                            Log.d(SIG, "Facebook sendMessengerMsg end.");
                        }catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * paymentId and the int price are passed unchanged to the component's logPurchasedEventTHB.
     * This method does no currency or unit conversion.
     */
    public static void logPurchasedEventTHB(final String paymentId, final int price) {
        try
        {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(SIG, "Facebook logPurchasedEvent begin.");
                            metaComponent.logPurchasedEventTHB(paymentId, price);
                            Log.d(SIG, "Facebook logPurchasedEvent end.");
                        }catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }


    /**
     * eventName and data go unchanged to the component's logCustomEvent on the main handler;
     * errors at both levels are only logged.
     */
    public static void logCustomEvent(final String eventName, final String data) {
        try
        {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(SIG, "Facebook logCustomEvent begin.");
                            metaComponent.logCustomEvent(eventName,data);
                            Log.d(SIG, "Facebook logCustomEvent end.");
                        }catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Forwards level as a string to logAchievedLevelEvent, with try blocks both around the
     * scheduling and inside the runnable.
     */
    public static void logAchievedLevelEvent(final String level) {
        try {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            metaComponent.logAchievedLevelEvent(level);
                        }catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Only the scheduling is wrapped in try here. An exception thrown by
     * logCompletedRegistrationEvent inside the runnable is not caught in this class and surfaces
     * on the main handler's thread.
     */
    public static void logCompletedRegistrationEvent(final String registrationMethod) {
        try {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        metaComponent.logCompletedRegistrationEvent(registrationMethod);
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * No arguments. As in logCompletedRegistrationEvent, the runnable itself has no catch.
     */
    public static void logCompletedTutorialEvent() {
        try {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        metaComponent.logCompletedTutorialEvent();
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    /**
     * Forwards desc unchanged. Only scheduling errors are caught; the runnable has no catch of its
     * own.
     */
    public static void logUnlockedAchievementEvent(final String desc) {
        try {
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        metaComponent.logUnlockedAchievementEvent(desc);
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    // buffer holds ";"-separated entries of "nameOfCredit,itemId,nameOfItem,valueOfCredits"
    public static void logSpendCreditsEvent(final String buffer) {
        // The buffer is parsed inside the posted runnable, not here, so a malformed buffer never
        // throws back to the Lua caller; parsing errors are logged on the main handler's thread.
        try {
            Log.d(SIG, "logSpendCreditsEvent buffer = " + buffer);
            final MetaComponent metaComponent = Cocos2dxApp.getContext().getMetaComponent();
            if (metaComponent != null) {

                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(SIG, "logSpendCreditsEvent buffer = " + buffer);
                            // Example: "gold,101,sword,2.5;;gems,7,shield" splits into three
                            // entries. The first is logged with valueOfCredits 2.5f, the empty
                            // middle entry is skipped, and the last is skipped because it has only
                            // three fields. String.split drops trailing empty strings, so a final
                            // ";" adds no entry. A null buffer throws here and is caught below.
                            String[] spends = buffer.split(";");
                            Log.d(SIG, "spends length = " + spends.length);
                            for (int i = 0; i < spends.length; i++) {
                                // Empty entries from consecutive separators are skipped.
                                if (!TextUtils.isEmpty(spends[i])) {
                                    String[] contents = spends[i].split(",");
                                    Log.d(SIG, "contents length = " + contents.length);
                                    // Entries with fewer than four comma fields are ignored, and
                                    // fields after the fourth are never read.
                                    if (contents.length >= 4) {
                                        String nameOfCredit = contents[0];
                                        String itemId = contents[1];
                                        String nameOfItem = contents[2];
                                        // A value that is not a number throws
                                        // NumberFormatException. Because the catch sits outside
                                        // the loop, this stops processing, and every later entry
                                        // in the buffer is not logged.
                                        float valueOfCredits = Float.parseFloat(contents[3]);
                                        metaComponent.logSpendCreditsEvent(nameOfCredit, itemId, nameOfItem, valueOfCredits);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48L);
            }
        }catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }


    /**
     * These five single-method interfaces are the result callbacks the request methods hand to
     * MetaComponent. Each receives one string, which is passed unchanged to the Lua handler stored
     * in the matching static field.
     */
    public interface SendInvitesCallback {
        void call(String param);
    }

    public interface GetUnauthorizedFriendsCallback {
        void call(String param);
    }

    public interface LoginCallback {
        void call(String param);
    }

    public interface ShareFeedCallback
    {
        void call(String param);
    }

    public interface GetRequestIdCallback
    {
        void call(String param);
    }
}
