/*
 * Bridges Lua game script calls to an in-app purchase component and routes its results back to
 * Lua. Each request method fetches the OfficialPurchaseComponent from Cocos2dxApp's channel main.
 * It does nothing when that component is null, and otherwise hands the work to the background or
 * main handler, so callers return at once. Results arrive through the callLua methods, which look
 * up a Lua function handle stored by the matching setter and invoke it later on the GL thread once
 * the app has resumed. Handles live in static fields shared by all callers, and every exception is
 * logged and swallowed rather than thrown to Lua.
 */
package com.telmetor.productpurchase.buy;

import android.util.Log;

import com.telmetor.base.component.Cocos2dxApp;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class OfficialPurchaseServices {

    public static String SIG = "OfficialPurchaseServices";

    // -1 means no Lua callback registered
    private static int initializeCallback = -1;
    /**
     * Once stored, these handles are owned by this class: a setter releases the previous handle
     * through the bridge before keeping the new one. The callLua methods read them when their
     * queued task runs, not when it is queued.
     */
    private static int queryIventoryCallback = -1;
    private static int purchaseCallback = -1;
    private static int deliverCallback = -1;

    /**
     * Unlike the other requests, this does not depend on getOfficialPurchaseComponent returning a
     * component; a failure is only logged.
     */
    public static void initIabBean(final String base64EncodedPublicKey){
        try {
            Cocos2dxApp.getContext().initIabBean(base64EncodedPublicKey);
        } catch (Exception e) {
            Log.d(SIG, "initIabBean Exception message" + e.getMessage());

        }
    }

    /**
     * Returns false both when no purchase component is available and when the lookup throws, so
     * false does not tell the caller which case occurred.
     */
    public static boolean isSupport() {
        try {
            OfficialPurchaseComponent iabBean = Cocos2dxApp.getContext().getChannelMain().getOfficialPurchaseComponent();
            if(iabBean != null) {
                return iabBean.isSupport();
            }
        } catch (Exception e) {
            Log.d(SIG, "isSupport Exception message" + e.getMessage());
        }
        return false;
    }

    public static boolean isInitialized() {
        try {
            OfficialPurchaseComponent iabBean = Cocos2dxApp.getContext().getChannelMain().getOfficialPurchaseComponent();
            if(iabBean != null) {
                return iabBean.isInitialized();
            }
        } catch (Exception e) {
            Log.d(SIG, "isInitialized Exception message" + e.getMessage());
        }
        return false;
    }

    /**
     * The call returns before setup starts, because the component's initialize runs on the
     * background handler 50 ms later. A result passed to callLuaSetupCallback is dropped if no
     * initialize callback has been registered by then.
     */
    public static void initialize() {
        Log.d(SIG, "initialize");
        try {
            final OfficialPurchaseComponent iabBean = Cocos2dxApp.getContext().getChannelMain().getOfficialPurchaseComponent();
            if(iabBean != null) {
                Cocos2dxApp.getContext().getBackgroundHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iabBean.initialize();
                    }
                }, 50);
            }
        } catch (Exception e) {
            Log.d(SIG, "initialize Exception message" + e.getMessage());
        }
    }

    public static void queryIventory(String queryIdentifiers) {
        try {
            final OfficialPurchaseComponent iabBean = Cocos2dxApp.getContext().getChannelMain().getOfficialPurchaseComponent();
            if(iabBean != null) {
                Log.d(SIG, queryIdentifiers);
                // Splits the comma-separated ids, so "gold_100,gold_500" becomes two SKUs, and
                // String.split drops trailing empty entries. A null string throws and is caught,
                // so nothing is queued.
                final String[] skus = queryIdentifiers.split(",");

                Cocos2dxApp.getContext().getBackgroundHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        iabBean.queryIventory(skus);
                    }
                });
            }
        } catch (Exception e) {
            Log.d(SIG, "queryIventory Exception message" + e.getMessage());
        }
    }

    public static void purchase(final String orderId, final String paymentId,
                                final String sku, final String uid, final String channel) {
        Log.d(SIG, "purchase orderId, paymentId,  sku, uid, channel" + orderId + paymentId +
                sku + uid + channel);
        try {
            final OfficialPurchaseComponent iabBean = Cocos2dxApp.getContext().getChannelMain().getOfficialPurchaseComponent();
            if(iabBean != null) {
                // Unlike the other requests, the purchase is posted to the main handler with a 64
                // ms delay, and the arguments reach the component unchanged.
                Cocos2dxApp.getContext().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iabBean.purchase(orderId, paymentId, sku, uid,channel);
                    }
                }, 64);
            }
        } catch (Exception e) {
            Log.d(SIG, "purchase Exception message" + e.getMessage());
        }
    }

    /**
     * The token goes to the component on the background handler without any check, so an empty or
     * null token is passed through as is.
     */
    public static void consume(final String purchaseToken) {
        try {
            final OfficialPurchaseComponent iabBean = Cocos2dxApp.getContext().getChannelMain().getOfficialPurchaseComponent();
            if(iabBean != null) {
                Cocos2dxApp.getContext().getBackgroundHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        iabBean.consume(purchaseToken);
                    }
                });
            }
        } catch (Exception e) {
            Log.d(SIG, "consume Exception message" + e.getMessage());
        }
    }

    /**
     * Passing -1 clears the slot: any stored handle is released and the field stays -1. Passing
     * the handle that is already stored releases it and then stores it again.
     */
    public static void setInitializeCallback(int callback) {
        if(initializeCallback != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(initializeCallback);
            initializeCallback = -1;
        }

        if (callback != -1) {
            initializeCallback = callback;
        }
    }

    public static void setQueryIventoryCallback(int callback) {
        if(queryIventoryCallback != -1){
            Cocos2dxLuaJavaBridge.releaseLuaFunction(queryIventoryCallback);
            queryIventoryCallback = -1;
        }

        if (callback != -1) {
            queryIventoryCallback = callback;
        }
    }

    /**
     * Same replace-and-release rule as setInitializeCallback, except that a failure to release the
     * old handle is logged and the field is still reset.
     */
    public static void setPurchaseCallback(int callback) {

        if(purchaseCallback != -1){
            try {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(purchaseCallback);
            } catch (Exception e) {
                Log.d(SIG, "setPurchaseCallback Exception message" + e.getMessage());
            }
            purchaseCallback = -1;
        }

        if (callback != -1) {
            purchaseCallback = callback;
        }
    }

    public static void setDeliverCallback(int callback) {
        if(deliverCallback != -1){
            try {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(deliverCallback);
            } catch (Exception e) {
                Log.d(SIG, "setDeliverCallback Exception message" + e.getMessage());
            }
            deliverCallback = -1;
        }

        if (callback != -1) {
            deliverCallback = callback;
        }
    }

    /**
     * Nothing is queued when no deliver callback is registered, so a result arriving earlier is
     * lost. Otherwise delivery waits for runOnResume and then moves to the GL thread, where Lua
     * functions are invoked. The handle is read there, so a callback replaced in between receives
     * the JSON string.
     */
    public static void callLuaDeliverCallback(final String jsonString) {
        try {
            if (deliverCallback != -1) {
                Cocos2dxApp.getContext().runOnResume(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(deliverCallback, jsonString);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Log.d(SIG, "callLuaDeliverCallback Exception message" + e.getMessage());
        }
    }

    /**
     * The boolean reaches Lua as the text "true" or "false" through String.valueOf.
     */
    public static void callLuaSetupCallback(final boolean isSupport) {
        Log.d(SIG, "callLuaSetupCallback " + isSupport);

        try {
            if (initializeCallback != -1) {
                Cocos2dxApp.getContext().runOnResume(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(initializeCallback, String.valueOf(isSupport));
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Log.d(SIG, "callLuaSetupCallback Exception message" + e.getMessage());
        }

    }

    public static void callLuaQueryIventoryCallback(final String products) {
        Log.d(SIG, "callLuaqueryIventoryCallback " + products);

        try {
            if (queryIventoryCallback != -1) {
                Cocos2dxApp.getContext().runOnResume(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(queryIventoryCallback, products);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Log.d(SIG, "callLuaQueryIventoryCallback Exception message" + e.getMessage());
        }

    }

    /**
     * The result string goes to Lua unchanged, with the same resume-then-GL-thread delivery as
     * callLuaDeliverCallback.
     */
    public static void callLuaPurchaseCallback(final String result) {
        Log.d(SIG, "callLuaPurchaseCallback " + result);

        try {
            if (purchaseCallback != -1) {
                Cocos2dxApp.getContext().runOnResume(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxApp.getContext().runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(purchaseCallback, result);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Log.d(SIG, "callLuaPurchaseCallback Exception message" + e.getMessage());
        }
    }
}
