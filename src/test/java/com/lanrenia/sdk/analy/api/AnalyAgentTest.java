package com.lanrenia.sdk.analy.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;

import com.cysarel.qisiqiqi.stubs.StubServer;
import com.lanrenia.sdk.storage.MemoryCache;
import com.lanrenia.sdk.storage.RoleDatabase;
import com.lanrenia.sdk.util.DeviceIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AnalyAgentTest {

    private StubServer server;
    private Activity activity;
    private final List<String> notified = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.clear();
        MemoryCache.clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start(int type) {
        AnalyAgent.onLauncherCreate(activity);
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity, "1001", "tgkey", "ch7", type, 6, true),
                new ConfigNotifier() {
                    @Override
                    public void onFinish(int code, String msg) {
                        notified.add(code + ":" + msg);
                    }
                });
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The sign is the MD5 of the other values, sorted by their names, followed by the key. */
    private static void assertSigned(StubServer.Request request, String key, String... unsigned) throws Exception {
        List<String> names = new ArrayList<String>(request.params.keySet());
        names.remove("sign");
        for (String name : unsigned) {
            names.remove(name);
        }
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(request.param(name));
        }
        assertEquals(md5(text.append(key).toString()), request.param("sign"));
    }

    @Test
    public void launchReportsInstallAndNotifies() throws Exception {
        start(AnalyAgent.E_7477_MGAME);

        assertEquals(Collections.singletonList("0:success"), notified);
        StubServer.Request install = server.await("/mtj/user/install", "gid", "1001");
        assertEquals("ch7", install.param("channel"));
        assertEquals(AnalyAgent.getUUID(activity), install.param("device"));
        assertSigned(install, "tgkey");
    }

    @Test
    public void incompleteConfigFailsWithoutReporting() {
        AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity, "1001", "", "ch7", AnalyAgent.E_7477_MGAME, 6, true),
                new ConfigNotifier() {
                    @Override
                    public void onFinish(int code, String msg) {
                        notified.add(code + ":" + msg);
                    }
                });
        AnalyAgent.onLogin("u1", "name1");

        assertEquals(Collections.singletonList("0:fail"), notified);
        assertTrue(server.received("/mtj/user/login").isEmpty());
    }

    @Test
    public void accountEventsReportUidAndUsername() throws Exception {
        start(AnalyAgent.E_7477_MGAME);
        AnalyAgent.onRegister("u1", "register");
        AnalyAgent.onActive("u2", "active");
        AnalyAgent.onLogin("u3", "login");
        AnalyAgent.onTourist("u4", "tourist");
        AnalyAgent.onLoginWithPhone("u5", "phone");
        AnalyAgent.onLoginByDevice("u6", "device");
        AnalyAgent.onLogout("u7", "logout");
        AnalyAgent.onExitApp("u8", "exit");

        String[][] expected = {
                {"/mtj/user/register", "u1", "register"}, {"/mtj/user/register", "u2", "active"},
                {"/mtj/user/login", "u3", "login"}, {"/mtj/user/login_trial", "u4", "tourist"},
                {"/mtj/user/phoneLogin", "u5", "phone"}, {"/mtj/user/tryplay", "u6", "device"},
                {"/mtj/user/logout", "u7", "logout"}, {"/mtj/user/logout", "u8", "exit"}};
        for (String[] report : expected) {
            StubServer.Request request = server.await(report[0], "uid", report[1]);
            assertEquals(report[2], request.param("username"));
            assertEquals("1001", request.param("gid"));
            assertSigned(request, "tgkey");
        }
    }

    @Test
    public void paymentReportsOrderAmountAndRole() throws Exception {
        start(AnalyAgent.E_GLOBAL);
        AnalyAgent.onPayment("u1", "player", "order-9", "gem", "6.0", "CNY", "role-3", "s2");

        StubServer.Request pay = server.await("/ocean/pay/paylog", "orderid", "order-9");
        assertEquals("6.0", pay.param("paymoney"));
        assertEquals("role-3", pay.param("cp_role_id"));
        assertEquals("s2", pay.param("sid"));
        assertEquals("u1", pay.param("uid"));
        assertSigned(pay, "tgkey", "sid");
    }

    @Test
    public void roleInfoIsSubmittedThenKeptUntilExit() throws Exception {
        start(AnalyAgent.E_7477_MGAME);
        AnalyAgent.setGameRoleInfo("u1", "player", "s1", "", "剑客&Co", "1");
        StubServer.Request first = server.await("/mtj/user/roleinfo_v1", "level", "1");
        assertEquals("剑客&Co", URLDecoder.decode(first.param("role"), "UTF-8"));
        assertSigned(first, "tgkey", "role");

        AnalyAgent.setGameRoleInfo("u1", "player", "s1", "", "剑客&Co", "2");
        assertEquals("2", RoleDatabase.getInstance(activity).loadRole().getLevel());
        Thread.sleep(300);
        assertEquals(1, server.received("/mtj/user/roleinfo_v1").size());

        AnalyAgent.onExitApp("u1", "player");
        server.await("/mtj/user/roleinfo_v1", "level", "2");
    }

    @Test
    public void failedReportIsKeptAndResent() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        server.route("/mtj/user/register", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                if (calls.incrementAndGet() == 1) {
                    throw new IllegalStateException("down");
                }
                return "{\"code\":200,\"msg\":\"success\"}";
            }
        });
        start(AnalyAgent.E_7477_MGAME);
        AnalyAgent.onRegister("u9", "名字 a&b=c");
        String key = System.getProperty("lanrenia.mtj.url") + "user/register";
        SharedPreferences prefs = activity.getSharedPreferences("YXKJ_CPS_PREFS", 0);
        for (int i = 0; i < 200 && !prefs.contains(key); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.contains(key));

        AnalyAgent.onLogout("u9", "名字 a&b=c");
        for (int i = 0; i < 200 && prefs.contains(key); i++) {
            Thread.sleep(50);
        }
        StubServer.Request resent = server.received("/mtj/user/register").get(1);
        assertEquals("GET", resent.method);
        assertEquals("名字 a&b=c", resent.param("username"));
        assertSigned(resent, "tgkey");
        assertFalse(prefs.contains(key));
    }

    @Test
    public void paymentsFailingInARowAreEachKeptAndResent() throws Exception {
        String[][] cases = {{"ocean", String.valueOf(AnalyAgent.E_GLOBAL)}, {"mtj", String.valueOf(AnalyAgent.E_7477_MGAME)}};
        for (String[] c : cases) {
            final AtomicBoolean offline = new AtomicBoolean(true);
            final AtomicInteger refused = new AtomicInteger();
            String path = "/" + c[0] + "/pay/paylog";
            StubServer.Route old = server.route(path, new StubServer.Route() {
                @Override
                public String answer(StubServer.Request request) {
                    if (offline.get()) {
                        refused.incrementAndGet();
                        throw new IllegalStateException("offline");
                    }
                    return "{\"code\":200,\"msg\":\"success\"}";
                }
            });
            try {
                start(Integer.parseInt(c[1]));
                String key = System.getProperty("lanrenia." + c[0] + ".url") + "pay/paylog";
                SharedPreferences prefs = activity.getSharedPreferences("YXKJ_CPS_PREFS", 0);
                AnalyAgent.onPayment("u1", "player", "order-1", "gem", "6.0", "CNY", "role-3", "s2");
                for (int i = 0; i < 200 && !prefs.getString(key, "").contains("order-1"); i++) {
                    Thread.sleep(50);
                }
                // the second payment fails too, and so does the resend of the first
                AnalyAgent.onPayment("u1", "player", "order-2", "gem", "6.0", "CNY", "role-3", "s2");
                for (int i = 0; i < 200 && (refused.get() < 3 || !prefs.getString(key, "").contains("order-2")); i++) {
                    Thread.sleep(50);
                }

                offline.set(false);
                server.clear();
                AnalyAgent.onLogout("u1", "player");
                assertEquals("GET", server.await(path, "orderid", "order-1").method);
                assertEquals("GET", server.await(path, "orderid", "order-2").method);
                for (int i = 0; i < 200 && prefs.contains(key); i++) {
                    Thread.sleep(50);
                }
                assertFalse(prefs.contains(key));
            } finally {
                server.route(path, old);
            }
        }
    }

    @Test
    public void cacheRejectingANullValueStaysUsableFromOtherThreads() throws Exception {
        Thread put = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MemoryCache.put("level_flag", null);
                } catch (NullPointerException expected) {
                }
            }
        });
        put.start();
        put.join();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.getLevel();
            }
        });
        reader.setDaemon(true);
        reader.start();
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void deviceIdStaysTheSameOnceMade() {
        assertEquals(DeviceIdUtil.getUuid(activity), DeviceIdUtil.getUuid(activity));
    }
}
