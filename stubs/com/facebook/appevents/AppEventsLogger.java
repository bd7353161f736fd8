/*
 * Stand-in for the Facebook SDK's App Events logger (a social service, not rebuilt here): it keeps
 * each logged event and purchase, with its value and parameters, for the host to read.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final String EVENT_NAME_PURCHASED = "purchased";
    public static final List<Event> LOGGED = new ArrayList<>();

    /**
     * Empty here; the Facebook SDK's version also starts tracking the app's activation and
     * sessions.
     */
    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, null, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record(EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), currency, parameters);
    }

    /**
     * Keeps events in memory only; the Facebook SDK queues and sends them to its servers.
     */
    private static synchronized void record(String name, Double value, Currency currency, Bundle parameters) {
        LOGGED.add(new Event(name, value, currency, parameters == null ? new Bundle() : parameters));
    }

    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final Currency currency;
        public final Bundle parameters;

        Event(String name, Double valueToSum, Currency currency, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.currency = currency;
            this.parameters = parameters;
        }
    }
}
