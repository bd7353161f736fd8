/*
 * Gives static entry points that find the LinecorpComponent held by Cocos2dxApp and forward
 * callback registration, login and logout to it. login and logout post to the main handler with a
 * 48 ms delay, and the component then posts the work again to the GL thread. If the app has no
 * component, both calls do nothing.
 */
package com.telmetor.logins.linecorp;

import android.util.Log;

import com.telmetor.base.component.Cocos2dxApp;

public class LinecorpServices {

    public static String SIG = LinecorpServices.class.getSimpleName();

    protected static int loginCallback = -1;
    protected static int accessTokenRefreshCallback = -1;

    public static void setLoginCallback(final int callback) {
        try {
            // Lua callbacks are stored only in LinecorpComponent; the fields of this class are not
            // used.
            LinecorpComponent.setLoginCallback(callback);

        } catch (Exception e) {
            Log.e(SIG, e.getMessage(), e);
        }
    }

    public static void login(final boolean isRelogin) {
        try {

            Cocos2dxApp context = Cocos2dxApp.getContext();
            final LinecorpComponent linecorpComponent = context.getLinecorpComponent();
            if (linecorpComponent != null) {
                // Runs on the main handler after 48 ms. The component then moves the work to the
                // GL thread, so results still reach Lua on that thread.
                context.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            linecorpComponent.login(isRelogin);
                        } catch (Exception e) {
                            Log.e(SIG, e.getMessage(), e);
                        }
                    }
                }, 48);

            }
        } catch (Exception e) {
            Log.e(SIG, " login getLineBean err message = " + e.getMessage(),
                    e);
        }
    }

    public static void logout(){
        Cocos2dxApp context = Cocos2dxApp.getContext();
        final LinecorpComponent linecorpComponent  = context.getLinecorpComponent();

        if(linecorpComponent  != null){
            context.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        linecorpComponent.logout();
                    } catch (Exception e) {
                        Log.e(SIG, e.getMessage(), e);
                    }
                }
            }, 48);
        }
    }
}
