package com.cysarel.qisiqiqi.example;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.cysarel.qisiqiqi.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game under Robolectric against the stand-in servers: the game's activity, then each
 * activity the SDK starts, in turn. Prints what each screen shows and each callback the game gets.
 * Run it with: mvn -B -q test -Dtest=ExampleStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleStart {

    private int printedLogs;
    private Dialog printedDialog;

    @Test
    public void start() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // 玩家允许了游戏申请的权限
        Host.grantPermissions();
        show(Robolectric.buildActivity(GameActivity.class).setup().get());
        boolean loginShown = false;
        for (int i = 0; i < 300 && !loginShown; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            printCallbacks();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                show(activity);
                loginShown = activity.getClass().getSimpleName().equals("LoginActivity");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != printedDialog && dialog.isShowing()) {
                printedDialog = dialog;
                System.out.println("[dialog] " + Host.texts(dialog.getWindow().getDecorView()));
            }
            Thread.sleep(20);
        }
        printCallbacks();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private void printCallbacks() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GameActivity.TAG);
        for (; printedLogs < logs.size(); printedLogs++) {
            System.out.println("[callback] " + logs.get(printedLogs).msg);
        }
    }

    private static void show(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": "
                + Host.texts(activity.getWindow().getDecorView()));
    }
}
