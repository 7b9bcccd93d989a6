package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.Device;
import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.database.UserDao;
import com.obsalio.util.PreferenceUtils;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SDK7477CallsTest {

    /** Waits for a dialog showing this text. */
    private static Dialog awaitDialog(final String text) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains(text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the platform to have answered this many requests at the path, and for the SDK to have handled them. */
    private static void awaitAnswered(final StubServer server, final String path, final int count) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.received(path).size() == count;
            }
        });
        Thread.sleep(300);
        Host.idle(100);
    }

    /** The time of the last safety tip, set an hour and a second back. */
    private static void anHourAfterTheLastTip(Activity game) {
        PreferenceUtils.putLong(game, "7477_tsSafetyTips", System.currentTimeMillis() - 3601 * 1000L);
    }

    @Test
    public void showBulletinShowsTheAdAndRefreshesTheUser() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("bulletin01", "pr-b");
        account.phone = "13800001111";
        Activity game = Game.loggedIn(account, 1, "").activity;
        StubServer server = Host.start();

        SDK7477.getInstance().showBulletin(game);

        Dialog ad = awaitDialog("开服公告");
        assertTrue(Host.texts(ad.getWindow().getDecorView()).contains("新服今日10点开启，欢迎进入游戏！"));
        server.await("/sdk7477/game/ads", "appid", "1001");
        server.await("/sdk7477/members/index", "username", "bulletin01");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SDK7477.getUserInfo().isPhoneBound();
            }
        });
        assertEquals("13800001111", UserDao.getInstance().queryLastUser().getPhone());
        ad.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        assertFalse(ad.isShowing());
    }

    @Test
    public void showBulletinBeforeAnyAccountIsSavedShowsTheAdAlone() throws Exception {
        Activity game = Game.start().activity;
        StubServer server = Host.start();
        server.clear();
        SDK7477.getInstance().showBulletin(game);
        awaitDialog("开服公告");
        assertTrue(server.received("/sdk7477/members/index").isEmpty());
    }

    @Test
    public void bulletinShowsAnAdOnceUnlessItsBoxIsUntickedAgain() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("bulletin02", "pr-b");
        account.phone = "13800002222";
        Activity game = Game.loggedIn(account, 1, "13800002222").activity;
        StubServer server = Host.start();

        SDK7477.getInstance().showBulletin(game);
        final Dialog first = awaitDialog("开服公告");
        CheckBox box = (CheckBox) first.findViewById(R.id.sdk7477_warn_cbox);
        box.performClick();
        box.performClick();
        first.findViewById(R.id.sdk7477_warn_btn_ok).performClick();

        SDK7477.getInstance().showBulletin(game);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != first;
            }
        });
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        ((CheckBox) again.findViewById(R.id.sdk7477_warn_cbox)).performClick();
        again.findViewById(R.id.sdk7477_warn_btn_ok).performClick();

        SDK7477.getInstance().showBulletin(game);
        awaitAnswered(server, "/sdk7477/game/ads", 3);
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTheBulletinsBoxRowTicksTheBox() throws Exception {
        Activity game = Game.loggedIn(Platform7477.addAccount("bulletin03", "pr-b"), 1, "").activity;
        SDK7477.getInstance().showBulletin(game);
        Dialog ad = awaitDialog("开服公告");
        ad.findViewById(R.id.sdk7477_warn_cbox_ll).performClick();
        assertTrue(((CheckBox) ad.findViewById(R.id.sdk7477_warn_cbox)).isChecked());
        assertFalse(PreferenceUtils.getBoolean(game, "7477_bulletin_againshow"));
    }

    @Test
    public void playerInfoReportsTheRoleRefreshesTheUserAndTipsToBindAPhone() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("role01", "pr-r");
        Activity game = Game.loggedIn(account, 1, "").activity;
        StubServer server = Host.start();
        TeaAgent.EVENTS.clear();
        anHourAfterTheLastTip(game);
        HashMap<String, Object> role = new HashMap<String, Object>();
        role.put("server_id", "s9");
        role.put("game_role_name", "剑圣");
        role.put("game_role_level", 30);

        ChannelInterface.uploadUserData(game, role);

        Dialog tip = awaitDialog(game.getString(R.string.sdk7477_tips_bind_phone));
        server.await("/sdk7477/members/index", "username", "role01");
        final String reported = "game_role_info:{\"user_id\":\"" + account.uid + "\",\"user_name\":\"role01\","
                + "\"game_server_id\":\"s9\",\"game_role_id\":\"\",\"game_role_name\":\"剑圣\",\"game_role_level\":30,\"score\":\"\"}";
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TeaAgent.EVENTS.contains(reported);
            }
        });
        tip.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        Intent bind = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKActivity.BINDPHONE, bind.getIntExtra("KEY_POSITION", -1));
    }

    @Test
    public void playerInfoNeedsALoginAndTipsATouristToActivateOnlyOnceAnHour() throws Exception {
        Activity game = Game.start().activity;
        StubServer server = Host.start();
        SDK7477.isLoginSuccess = false;
        server.clear();
        SDK7477.getInstance().playerInfo(game, "法师", 1);
        Host.idle(0);
        assertEquals(game.getString(R.string.sdk7477_not_login), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/sdk7477/members/index").isEmpty());

        Platform7477.Account tourist = Platform7477.addAccount("c1d2e3f4a5", "");
        game = Game.loggedIn(tourist, 2, "").activity;
        anHourAfterTheLastTip(game);
        SDK7477.getInstance().playerInfo(game, "法师", 2);
        Dialog tip = awaitDialog(game.getString(R.string.sdk7477_tips_active_account));
        tip.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        Intent activate = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals(2, activate.getIntExtra("KEY_POSITION", -1));
        assertTrue(activate.getBooleanExtra("KEY_FMT_EXTRAS", false));

        SDK7477.getInstance().playerInfo(game, "法师", 3);
        awaitAnswered(server, "/sdk7477/members/index", 2);
        assertSame(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void checkUpdateDownloadsTheNewerVersionAndAsksToInstallIt() throws Exception {
        Device.mountSdCard();
        Activity game = Game.start().activity;
        Platform7477.newestVersionCode = 2;
        Platform7477.newestVersionName = "1.1.0";
        try {
            Thread.sleep(600);
            SDK7477.getInstance().checkUpdate(game);

            Dialog info = awaitDialog("1.1.0");
            assertTrue(Host.texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("1.2M", "修复已知问题")));
            info.findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
            Device.awaitInstall("game-1.1.0.apk");
            Host.start().await("/sdk7477/download/game-1.1.0.apk", null, null);
        } finally {
            Platform7477.newestVersionCode = 0;
        }
    }

    @Test
    public void checkUpdateSaysWhenTheVersionIsTheNewestAndToastsAnError() throws Exception {
        Activity game = Game.start().activity;
        Thread.sleep(600);
        SDK7477.getInstance().checkUpdate(game);
        Dialog newest = awaitDialog(game.getString(R.string.sdk7477_update_newest));
        assertTrue(Host.texts(newest.getWindow().getDecorView()).contains(game.getString(R.string.sdk7477_title_update)));
        newest.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        assertFalse(newest.isShowing());

        StubServer server = Host.start();
        server.route("/sdk7477/index/update", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                return "<html>busy</html>";
            }
        });
        try {
            Thread.sleep(600);
            SDK7477.getInstance().checkUpdate(game);
            Host.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("malformed JSON");
                }
            });

            server.route("/sdk7477/index/update", Host.SERVER_ERROR);
            server.clear();
            Thread.sleep(600);
            SDK7477.getInstance().checkUpdate(game);
            awaitAnswered(server, "/sdk7477/index/update", 1);
        } finally {
            server.route("/sdk7477/index/update", null);
        }
    }

    @Test
    public void exitAppShowsTheExitScreenAndTellsTheGameExitOrCancel() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("exit01", "pr-e");
        Game game = Game.loggedIn(account, 1, "");
        TeaAgent.EVENTS.clear();

        Thread.sleep(600);
        ChannelInterface.exit(game.activity, game);
        SDKActivity exit = Host.next(SDKActivity.class);
        assertEquals(SDKActivity.EXIT, exit.getIntent().getIntExtra("KEY_POSITION", -1));
        exit.findViewById(R.id.sdk7477_exit_btn_continue).performClick();
        assertTrue(exit.isFinishing());
        assertEquals("[0, 20, 31]", game.retCodes.toString());
        assertTrue(SDK7477.isLoginSuccess);

        Thread.sleep(600);
        ChannelInterface.exit(game.activity, game);
        exit = Host.next(SDKActivity.class);
        exit.findViewById(R.id.sdk7477_exit_btn_exit).performClick();
        assertTrue(exit.isFinishing());
        assertEquals("[0, 20, 31, 30]", game.retCodes.toString());
        assertFalse(SDK7477.isLoginSuccess);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TeaAgent.EVENTS.toString().contains("exit:{\"user_id\":\"" + account.uid + "\"");
            }
        });

        Thread.sleep(600); // from the application's context, as a service would
        SDK7477.getInstance().exitApp(RuntimeEnvironment.getApplication(), new CallbackListener<String>() {
            @Override
            public void callback(int code, String value) {
            }
        });
        exit = Host.next(SDKActivity.class);
        assertEquals(SDKActivity.EXIT, exit.getIntent().getIntExtra("KEY_POSITION", -1));
        assertTrue((exit.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // else Android refuses it
        exit.findViewById(R.id.sdk7477_exit_btn_continue).performClick();
        assertTrue(exit.isFinishing());
    }
}
