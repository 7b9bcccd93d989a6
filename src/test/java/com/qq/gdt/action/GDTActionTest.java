package com.qq.gdt.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cysarel.qisiqiqi.stubs.StubServer;
import com.qq.gdt.action.util.TimestampStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GdtTestApp.class)
public class GDTActionTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.clear();
    }

    private static List<String> types(List<JSONObject> actions) throws Exception {
        List<String> types = new ArrayList<String>();
        for (JSONObject action : actions) {
            types.add(action.getString("action_type"));
        }
        return types;
    }

    @Test
    public void initFromApplicationOnCreateReportsStartAndActions() throws Exception {
        GdtTestApp.restart();
        assertTrue(GDTActionManager.getInstance().isInitialized());

        Robolectric.buildActivity(Activity.class).setup();
        List<String> started = types(GdtTestApp.awaitAction(server, "START_APP"));
        assertEquals(Arrays.asList("ACTIVATE_APP", "START_APP"), started);

        GDTAction.logAction("REGISTER", new JSONObject().put("uid", "u1"));
        List<JSONObject> actions = GdtTestApp.awaitAction(server, "REGISTER");
        assertEquals("u1", actions.get(2).getJSONObject("action_param").getString("uid"));
    }

    @Test
    public void initFailuresReachTheCallback() throws Exception {
        GdtTestApp.reset();
        Application app = RuntimeEnvironment.getApplication();
        final List<String> messages = new ArrayList<String>();
        GDTAction.ActionCallback callback = new GDTAction.ActionCallback() {
            @Override
            public void onSuccess() {
                messages.add("success");
            }

            @Override
            public void onFailure(String message) {
                messages.add(message);
            }
        };
        GDTActionManager manager = GDTActionManager.getInstance();
        manager.init(app, "", "key", callback);
        manager.init(app, "1108", null, callback);
        manager.init(app, "1108", "key", callback);

        assertEquals(Arrays.asList(
                "GDTAction初始化失败，init方法的userActionSetId参数不能为空",
                "GDTAction初始化失败，init方法的appKey参数不能为空",
                "GDTAction初始化失败，init方法必须在'android.app.Application'类的onCreate方法中调用！"), messages);
        assertFalse(manager.isInitialized());
    }

    @Test
    public void activationAndStartFollowTheIntervals() throws Exception {
        GdtTestApp app = GdtTestApp.restart();
        GDTActionManager manager = GDTActionManager.getInstance();
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        String[][] cases = {
                // hours since last activation and last activity, audience_type, expected actions
                {"2", "2", "0", "[START_APP]"},
                {"48", "48", "0", "[ACTIVATE_APP, START_APP]"},
                {"48", "48", "1", "[START_APP]"},
                {"0", "0", "0", "[]"},
                {"48", "0", "0", "[]"},
        };
        for (String[] c : cases) {
            server.clear();
            TimestampStore.setLastActivateTime(app, now - Long.parseLong(c[0]) * hour);
            TimestampStore.setLastActiveTime(app, now - Long.parseLong(c[1]) * hour);
            manager.trackEvent(false, new JSONObject().put("audience_type", Integer.parseInt(c[2])));
            GDTAction.logAction("MARK");
            List<String> types = types(GdtTestApp.awaitAction(server, "MARK"));
            assertEquals(Arrays.toString(c), c[3], types.subList(0, types.size() - 1).toString());
        }
    }
}
