/*
 * Runs OfficialPurchaseServices inside a Robolectric game and checks what it reports under four
 * callback ids, with BillingClient.purchaseScreen deciding whether Play takes payment. startGame
 * registers the ids and the key before anything else, and setUpAndQuery then connects and queries,
 * which a purchase needs first. Expected result lists are cumulative per id, so a later awaitLua
 * count includes earlier results.
 */
package com.telmetor.productpurchase.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.telmetor.base.component.GameHost;
import com.telmetor.entrance.DaldaRoActivity;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfficialPurchaseServicesTest {
    private static final int SETUP = 91;
    private static final int INVENTORY = 92;
    private static final int PURCHASE = 93;
    private static final int DELIVER = 94;

    /**
     * Saved default screen, which answers USER_CANCELED; the field is static and outlives any test
     * that swaps it.
     */
    private static final BillingClient.PurchaseScreen UNPAID = BillingClient.purchaseScreen;

    private ActivityController<DaldaRoActivity> game;

    @Before
    public void startGame() {
        game = GameHost.start();
        OfficialPurchaseServices.setInitializeCallback(SETUP);
        OfficialPurchaseServices.setQueryIventoryCallback(INVENTORY);
        OfficialPurchaseServices.setPurchaseCallback(PURCHASE);
        OfficialPurchaseServices.setDeliverCallback(DELIVER);
        OfficialPurchaseServices.initIabBean("base64-key");
    }

    @After
    public void unpaidAgain() {
        BillingClient.purchaseScreen = UNPAID;
    }

    private static void setUpAndQuery() {
        OfficialPurchaseServices.initialize();
        // Setup must report "true" once the billing connection is made and the query "succ", both
        // before a purchase is tried.
        assertEquals(Collections.singletonList("true"), GameHost.awaitLua(SETUP, 1));
        OfficialPurchaseServices.queryIventory("coins_100,coins_500");
        assertEquals(Collections.singletonList("succ"), GameHost.awaitLua(INVENTORY, 1));
    }

    @Test
    public void setUpQueryAndAnUnpaidPurchaseIsCanceled() {
        setUpAndQuery();
        assertTrue(OfficialPurchaseServices.isInitialized());
        assertTrue(OfficialPurchaseServices.isSupport());

        OfficialPurchaseServices.purchase("order-1", "pay-1", "coins_100", "uid-1", "gp");
        // The default screen answers USER_CANCELED, reported as "canceled", and with nothing
        // bought no delivery follows even after running 200 more.
        assertEquals(Collections.singletonList("canceled"), GameHost.awaitLua(PURCHASE, 1));
        GameHost.run(200);
        assertEquals(Collections.emptyList(), GameHost.lua(DELIVER));
    }

    @Test
    public void paidPurchaseIsReportedAndDeliveredOnEachStartAndResumeUntilConsumed() throws Exception {
        BillingClient.purchaseScreen = (activity, params) -> BillingClient.BillingResponseCode.OK;
        setUpAndQuery();
        OfficialPurchaseServices.purchase("order-1", "pay-1", "coins_100", "uid-1", "gp");
        // The paid result is JSON whose sku, orderId and token mirror its originalJson, whose
        // developer payload joins the uid, payment id and channel arguments.
        JSONObject bought = new JSONObject(GameHost.awaitLua(PURCHASE, 1).get(0));
        JSONObject original = new JSONObject(bought.getString("originalJson"));
        assertEquals("coins_100", bought.getString("sku"));
        assertEquals(original.getString("orderId"), bought.getString("orderId"));
        assertEquals(original.getString("purchaseToken"), bought.getString("token"));
        assertEquals("uid=uid-1&paymentId=pay-1&channel=gp", original.getString("developerPayload"));

        // A second startGame stands for a fresh launch: initialize finds the purchase still owned
        // and delivers it, and the resume delivers it again, giving 2.
        startGame();
        OfficialPurchaseServices.initialize();
        assertEquals(bought.getString("token"), new JSONObject(GameHost.awaitLua(DELIVER, 1).get(0)).getString("token"));
        game.pause().resume();
        assertEquals(2, GameHost.awaitLua(DELIVER, 2).size());

        // Once consumed the purchase is no longer owned, so a further resume leaves the delivery
        // count at 2.
        OfficialPurchaseServices.consume(bought.getString("token"));
        GameHost.run(200);
        game.pause().resume();
        GameHost.run(200);
        assertEquals(2, GameHost.lua(DELIVER).size());
    }

    @Test
    public void unknownProductSecondPurchaseAndAClientNotReadyFail() {
        OfficialPurchaseServices.initialize();
        // 200 stays below BillingClient.CONNECT_MS of 300, so the client is not ready yet and the
        // purchase fails.
        GameHost.run(200);
        OfficialPurchaseServices.purchase("order-1", "pay-1", "coins_100", "uid-1", "gp");
        assertEquals("still connecting", Collections.singletonList("fail"), GameHost.awaitLua(PURCHASE, 1));

        GameHost.awaitLua(SETUP, 1);
        OfficialPurchaseServices.queryIventory("coins_100");
        GameHost.awaitLua(INVENTORY, 1);
        OfficialPurchaseServices.purchase("order-2", "pay-2", "coins_900", "uid-1", "gp");
        assertEquals("never queried", Arrays.asList("fail", "fail"), GameHost.awaitLua(PURCHASE, 2));

        // order-3 opens the screen, whose answer is posted to the main looper, so order-4 fails at
        // once while one is open and order-3's "canceled" arrives last.
        OfficialPurchaseServices.purchase("order-3", "pay-3", "coins_100", "uid-1", "gp");
        OfficialPurchaseServices.purchase("order-4", "pay-4", "coins_100", "uid-1", "gp");
        assertEquals("one open at a time", Arrays.asList("fail", "fail", "fail", "canceled"), GameHost.awaitLua(PURCHASE, 4));
    }
}
