package com.obsalio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import com.cysarel.qisiqiqi.stubs.StubServer;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.qq.gdt.action.GdtTestApp;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GdtTestApp.class)
public class AnalyticsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.clear();
        TeaAgent.EVENTS.clear();
        GdtTestApp.restart();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity, "1001", "tgkey", "ch7", AnalyAgent.E_7477_MGAME, 6, true),
                new ConfigNotifier() {
                    @Override
                    public void onFinish(int code, String msg) {
                    }
                });
    }

    private void awaitTea(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !TeaAgent.EVENTS.contains(event); i++) {
            Thread.sleep(50);
        }
        assertTrue(TeaAgent.EVENTS.toString(), TeaAgent.EVENTS.contains(event));
    }

    @Test
    public void eventsReachAllThreeAnalytics() throws Exception {
        Analytics analytics = Analytics.getInstance();

        analytics.register("u1", "player");
        server.await("/mtj/user/register", "uid", "u1");
        List<JSONObject> actions = GdtTestApp.awaitAction(server, "REGISTER");
        assertEquals("player", actions.get(actions.size() - 1).getJSONObject("action_param").getString("uname"));
        awaitTea("register:register:true");

        analytics.onPayment("u1", "player", "order-5", 6.5, "gems", 3);
        assertEquals("6.5", server.await("/mtj/pay/paylog", "orderid", "order-5").param("paymoney"));
        actions = GdtTestApp.awaitAction(server, "PURCHASE");
        assertEquals(6.5, actions.get(actions.size() - 1).getJSONObject("action_param").getDouble("money"), 0);
        awaitTea("purchase:gems:6:true");

        analytics.logout("u1", "player");
        server.await("/mtj/user/logout", "uid", "u1");
        awaitTea("setUserUniqueID:null");
        assertTrue(TeaAgent.EVENTS.contains("logout:{\"user_id\":\"u1\",\"user_name\":\"player\"}"));
    }
}
