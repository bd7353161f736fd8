/*
 * Sends analytics events to the Adjust SDK: each method builds an AdjustEvent from an event token,
 * attaches callback parameters and passes it to Adjust.trackEvent. Any exception, malformed JSON
 * included, is logged, and that event is not sent.
 */
package com.telmetor.statparty;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Iterator;

import org.json.JSONObject;

public class StatServices {
    private static final String TAG = StatServices.class.getSimpleName();

    /**
     * properties must be a JSON object, and each top-level key becomes a callback parameter with
     * its value read through getString. So {"level":"3","mode":"ring"} adds level=3 and mode=ring.
     * An invalid string throws before trackEvent, so nothing is sent.
     */
    public static void trackEvent(String eventCode, String properties) {
        try {
            Log.d(TAG, "adjust track event code = " + eventCode + ", jsonStr = " + properties);
            AdjustEvent adjustEvent = new AdjustEvent(eventCode);
            JSONObject json = new JSONObject(properties);
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                String value = json.getString(key);
                adjustEvent.addCallbackParameter(key, value);
            }
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void trackEventByCode(String eventCode, String uid) {
        try {
            Log.d(TAG, "adjust track event code = " + eventCode +  ", uid = " + uid);
            AdjustEvent adjustEvent = new AdjustEvent(eventCode);
            adjustEvent.addCallbackParameter("uid", uid);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void trackPurchasedEvent(String eventCode, float price, String currencyType, String orderId, String uid) {
        try {
            Log.d(TAG, "adjust track purchase event code = " + eventCode + ", price = " + price + ", currency = " + currencyType + ", orderId = " + orderId + ", uid = " + uid);
            AdjustEvent adjustEvent = new AdjustEvent(eventCode);
            adjustEvent.setRevenue(price, currencyType);
            // A null or empty order id is skipped, so the event is still sent with its revenue but
            // without an order id.
            if (orderId != null && !orderId.isEmpty()) {
                adjustEvent.setOrderId(orderId);
            }
            adjustEvent.addCallbackParameter("uid", uid);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

}
