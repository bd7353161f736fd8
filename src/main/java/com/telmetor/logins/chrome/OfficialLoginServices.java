/*
 * Static entry points that look up the OfficialLoginComponent through getChannelMain() and forward
 * calls to it. login and logout return at once, and the component call runs 48 ms later on the
 * handler from getMainHandler, with any exception logged. setLoginCallback stores the handle
 * immediately.
 */
package com.telmetor.logins.chrome;

import android.util.Log;

import com.telmetor.base.component.Cocos2dxApp;

public class OfficialLoginServices {
    public static String SIG = "OfficialLoginServices";
    protected static int accessTokenRefreshCallback = -1;
    protected static int loginCallback = -1;

    public static void setLoginCallback(final int handler) {
        Cocos2dxApp cocos2dxApp = Cocos2dxApp.getContext();
        OfficialLoginComponent officialLoginComponent = cocos2dxApp.getChannelMain().getOfficialLoginComponent();
        // When no component is available, the handle is neither stored nor released.
        if (officialLoginComponent != null) {
            try {
                OfficialLoginComponent.setLoginCallback(handler);
            } catch (Exception e) {
                Log.e(SIG, " setLoginCallback err message = " + e.getMessage(), e);
            }
        }
    }

    public static void login(final boolean isRelogin) {
        try {
            Cocos2dxApp cocos2dxApp = Cocos2dxApp.getContext();
            final OfficialLoginComponent officialLoginComponent = cocos2dxApp.getChannelMain().getOfficialLoginComponent();
            if (officialLoginComponent != null) {
                // The component is captured before posting, so the delayed call uses it even if
                // the lookup would later return another one.
                cocos2dxApp.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            officialLoginComponent.login(isRelogin);
                        } catch (Exception e) {
                            Log.e(SIG, " login err message = " + e.getMessage(), e);
                        }
                    }
                },48L);
            }
        } catch (Exception e) {
            Log.e(SIG, " login getLineBean err message = " + e.getMessage(), e);
        }
    }

    public static void logout() {
        // Unlike in login, this lookup is outside any try, so an exception from it reaches the
        // caller.
        Cocos2dxApp cocos2dxApp = Cocos2dxApp.getContext();
        final OfficialLoginComponent officialLoginComponent = cocos2dxApp.getChannelMain().getOfficialLoginComponent();
        if (officialLoginComponent != null) {
            cocos2dxApp.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        officialLoginComponent.logout();
                    } catch (Exception e) {
                        Log.e(SIG, " logout err message = " + e.getMessage(), e);
                    }
                }
            },48L);
        }
    }
}
