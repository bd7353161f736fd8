/*
 * Checks how StatServices turns its calls into Adjust events, reading them back from the static
 * Adjust.TRACKED list, which is cleared before each test so counts start at zero.
 */
package com.telmetor.statparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatServicesTest {

    @Before
    public void forgetTrackedEvents() {
        Adjust.TRACKED.clear();
    }

    private static AdjustEvent tracked() {
        // Requires exactly one event, so a call that tracked twice or not at all fails here.
        assertEquals(1, Adjust.TRACKED.size());
        return Adjust.TRACKED.get(0);
    }

    /**
     * Builds the expected map from key, value pairs; Map equality ignores entry order, so only the
     * pairs themselves are compared.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void eventIsTrackedWithEachJsonKeyAsACallbackParameter() {
        StatServices.trackEvent("lvl7", "{\"room\":\"vip\",\"level\":5}");
        AdjustEvent event = tracked();
        assertEquals("lvl7", event.eventToken);
        // The JSON number 5 is expected back as the string "5".
        assertEquals(params("room", "vip", "level", "5"), event.callbackParameters);
    }

    @Test
    public void eventByCodeCarriesTheUid() {
        StatServices.trackEventByCode("login1", "u42");
        AdjustEvent event = tracked();
        assertEquals("login1", event.eventToken);
        assertEquals(params("uid", "u42"), event.callbackParameters);
    }

    @Test
    public void purchaseCarriesRevenueOrderIdAndUid() {
        StatServices.trackPurchasedEvent("buy1", 2.5f, "THB", "GPA.1", "u42");
        AdjustEvent event = tracked();
        // A zero tolerance works because 2.5 is exact in both float and double.
        assertEquals(2.5, event.revenue, 0);
        assertEquals("THB", event.currency);
        assertEquals("GPA.1", event.orderId);
        assertEquals(params("uid", "u42"), event.callbackParameters);
    }

    @Test
    public void badJsonTracksNothingAndAnEmptyOrderIdIsLeftOut() {
        StatServices.trackEvent("lvl7", "not json");
        assertEquals(0, Adjust.TRACKED.size());

        // An empty order id must leave orderId unset (null) while the revenue is still recorded.
        StatServices.trackPurchasedEvent("buy1", 2.5f, "THB", "", "u42");
        AdjustEvent event = tracked();
        assertNull(event.orderId);
        assertEquals(2.5, event.revenue, 0);
    }
}
