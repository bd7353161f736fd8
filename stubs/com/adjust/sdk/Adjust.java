/*
 * Stand-in for the Adjust SDK (ad attribution, not rebuilt here): it keeps each tracked event, in
 * order, for the host to read.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static final List<AdjustEvent> TRACKED = new ArrayList<>();

    public static synchronized void trackEvent(AdjustEvent event) {
        TRACKED.add(event);
    }
}
