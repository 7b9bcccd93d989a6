package com.qq.gdt.action;

import android.app.Application;
import android.util.Base64;

import com.cysarel.qisiqiqi.stubs.StubServer;
import com.qq.gdt.action.util.CryptoUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/** A game's Application that starts GDTAction in onCreate, as the SDK asks. */
public class GdtTestApp extends Application {

    static final String ACTION_SET_ID = "1108";
    static final String APP_KEY = "gdt-app-key";

    @Override
    public void onCreate() {
        super.onCreate();
        GDTAction.init(this, ACTION_SET_ID, APP_KEY);
    }

    /** Takes the manager back to not started, as on a new start of the app. */
    static void reset() throws Exception {
        Field initialized = GDTActionManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    /** Runs onCreate again on a manager that has not been started. */
    public static GdtTestApp restart() throws Exception {
        reset();
        GdtTestApp app = (GdtTestApp) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    /** The actions the report address received, decrypted with the key derived from the app key. */
    public static List<JSONObject> actions(StubServer server) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, CryptoUtil.generateKey(APP_KEY));
        List<JSONObject> actions = new ArrayList<JSONObject>();
        for (StubServer.Request request : server.received("/gdt/report")) {
            JSONObject body = new JSONObject(request.body);
            if (ACTION_SET_ID.equals(body.getString("user_action_set_id"))) {
                actions.add(new JSONObject(new String(cipher.doFinal(Base64.decode(body.getString("data"), Base64.NO_WRAP)), "UTF-8")));
            }
        }
        return actions;
    }

    /** Waits until the report address has received an action of this type, and returns all received. */
    public static List<JSONObject> awaitAction(StubServer server, String type) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<JSONObject> actions = actions(server);
            for (JSONObject action : actions) {
                if (type.equals(action.getString("action_type"))) {
                    return actions;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no action " + type);
    }
}
