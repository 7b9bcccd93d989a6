package com.brinetec.android.plugin.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.brinetec.android.plugin.device.PreferenceStore;
import com.brinetec.android.plugin.pub.PluginConfig;
import com.cysarel.qisiqiqi.stubs.BrinetecPayServer;
import com.cysarel.qisiqiqi.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BrinetecPluginLoadingActivityTest {

    private static final String PATH = "/brinetec/upPay";
    private static final String ORDER = "{\"MerchOrderId\":\"m-1001\",\"Amount\":\"6.00\"}";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.clear();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens the plug-in as PayManager.payBrinetec does. */
    private ActivityController<BrinetecPluginLoadingActivity> open() {
        shadowOf(app).clearBroadcastIntents();
        Intent intent = new Intent(app, BrinetecPluginLoadingActivity.class);
        intent.putExtra("upPay.Req", ORDER);
        intent.putExtra("Broadcast", "com.brinetec.payend.action");
        intent.putExtra("orientation_mode", "por");
        intent.putExtra("Environment", "01");
        return Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, intent).setup();
    }

    /** Opens the plug-in and returns the upPay.Rsp it broadcasts once closed. */
    private JSONObject pay() throws Exception {
        ActivityController<BrinetecPluginLoadingActivity> plugin = open();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (plugin.get().isFinishing()) {
                assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
                plugin.pause().stop().destroy();
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                assertEquals("com.brinetec.payend.action", sent.get(0).getAction());
                return new JSONObject(sent.get(0).getStringExtra("upPay.Rsp"));
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no broadcast");
    }

    private List<String> trades() {
        List<String> trades = new ArrayList<String>();
        for (StubServer.Request request : server.received(PATH)) {
            trades.add(request.param("tradeId"));
        }
        return trades;
    }

    @Test
    public void payReportsTheOrderOnlyOnceThePayServerHasItPaid() throws Exception {
        JSONObject rsp = pay();
        assertEquals("1001", rsp.getString("respCode"));
        assertFalse(rsp.has("OrderId"));
        assertEquals(Arrays.asList("pluginInitDispatcher", "crashQueryOrder", "exitSession"), trades());
        StubServer.Request init = server.received(PATH).get(0);
        assertEquals(ORDER, new String(Base64.decode(init.param("OrderInfo"), Base64.DEFAULT), "UTF-8"));
        assertEquals("m-1001", server.received(PATH).get(1).param("MerchOrderId"));

        BrinetecPayServer.setPaid("m-1001");
        rsp = pay();
        assertEquals("0000", rsp.getString("respCode"));
        assertEquals("m-1001", rsp.getString("MerchOrderId"));
        assertEquals("6.00", rsp.getString("Amount"));
        assertEquals("02", rsp.getString("Status"));
        assertTrue(rsp.getString("OrderId").startsWith("BT"));
    }

    @Test
    public void aFailedSessionIsReportedWithTheNextInit() throws Exception {
        String url = System.getProperty("brinetec.plugin.url");
        System.setProperty("brinetec.plugin.url", server.url("/nowhere"));
        JSONObject rsp;
        try {
            rsp = pay();
        } finally {
            System.setProperty("brinetec.plugin.url", url);
        }
        assertEquals("9999", rsp.getString("respCode"));

        pay();
        JSONArray errors = new JSONArray(server.received(PATH).get(0).param("ErrorInfo"));
        assertEquals("9999", errors.getJSONObject(0).getString("errCode"));
        assertNull(PreferenceStore.getValue(app, PluginConfig.getPreferenceName(), "ErrorInfo", null));
    }

    @Test
    public void backBeforeTheAnswerReportsThePaymentPending() throws Exception {
        final CountDownLatch answer = new CountDownLatch(1);
        final StubServer.Route[] payServer = new StubServer.Route[1];
        payServer[0] = server.route(PATH, new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) throws Exception {
                answer.await(10, TimeUnit.SECONDS);
                return payServer[0].answer(request);
            }
        });
        try {
            ActivityController<BrinetecPluginLoadingActivity> plugin = open();
            server.await(PATH, "tradeId", "pluginInitDispatcher");
            plugin.get().onBackPressed();
            plugin.pause().stop().destroy();
            answer.countDown();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals(1, sent.size());
            assertEquals("W101", new JSONObject(sent.get(0).getStringExtra("upPay.Rsp")).getString("respCode"));
            // the plug-in still ends its session, and its late answer is not reported again
            server.await(PATH, "tradeId", "exitSession");
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        } finally {
            answer.countDown();
            server.route(PATH, payServer[0]);
        }
    }
}
