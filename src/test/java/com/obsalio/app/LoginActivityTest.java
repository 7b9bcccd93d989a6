package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The ways into an account, driven from the game's call as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LoginActivityTest {

    private StubServer server;
    private Game game;

    @Before
    public void setUp() throws Exception {
        game = Game.start();
        server = Host.start();
        server.clear();
        TeaAgent.EVENTS.clear();
    }

    /** The account saved last, checked to be this one, of this type. */
    private static UserInfo savedLast(String username, int accountType) {
        UserInfo saved = UserDao.getInstance().queryLastUser();
        assertEquals(username, saved.getUsername());
        assertEquals(accountType, saved.getAccountType());
        return saved;
    }

    @Test
    public void accountLoginRefusesEmptyFieldsShowsTheServersErrorThenLogsIn() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("hero01", ServerConfig.encodeUrlSafe("secret01"));
        LoginActivity screen = game.login();
        Game.click(screen, R.id.sdk7477_loginset_btn_2);

        Game.click(screen, R.id.sdk7477_loginbyname_btn_enter);
        Game.awaitToast(screen.getString(R.string.sdk7477_no_username_warning));
        Game.type(screen, R.id.sdk7477_loginbyname_acn, "hero01");
        Game.click(screen, R.id.sdk7477_loginbyname_btn_enter);
        Game.awaitToast(screen.getString(R.string.sdk7477_no_password_warning));
        assertTrue(server.received("/sdk7477/index/login").isEmpty());

        Game.type(screen, R.id.sdk7477_loginbyname_pwd, "wrong-pw");
        Game.click(screen, R.id.sdk7477_loginbyname_btn_enter);
        Game.awaitToast("密码错误");
        assertEquals("", ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_pwd)).getText().toString());
        assertTrue(game.retCodes.size() == 1 && !SDK7477.isLoginSuccess);

        Game.type(screen, R.id.sdk7477_loginbyname_pwd, "secret01");
        Game.click(screen, R.id.sdk7477_loginbyname_btn_enter);
        game.await(2);
        assertEquals(20, (int) game.retCodes.get(1));
        assertEquals(account.uid, game.results.get(1).getString("uid"));
        assertEquals(account.token, game.results.get(1).getString("token"));
        assertEquals(account.uid, ChannelInterface.getUid());
        assertEquals(account.token, ChannelInterface.getToken());
        assertTrue(SDK7477.isLoginSuccess && screen.isFinishing());
        assertEquals(account.prInfo, savedLast("hero01", 1).getPrInfo());
        assertEquals("1", server.await("/sdk7477/index/login", "pr_info", account.prInfo).param("no_reg"));
        server.await("/mtj/user/login", "uid", account.uid);
        assertTrue(TeaAgent.EVENTS.contains("login:login:true"));
    }

    @Test
    public void phoneLoginSendsTheCodeCountsDownAndLogsInWithTheRightCode() throws Exception {
        LoginActivity screen = game.login();
        Game.click(screen, R.id.sdk7477_loginset_btn_1);
        TextView send = (TextView) screen.findViewById(R.id.sdk7477_loginbyphone_sms);
        Game.type(screen, R.id.sdk7477_loginbyphone_acn, "1380013");
        Game.click(screen, R.id.sdk7477_loginbyphone_sms);
        Game.awaitToast(screen.getString(R.string.sdk7477_phone_error));

        Game.type(screen, R.id.sdk7477_loginbyphone_acn, "13800138000");
        Game.click(screen, R.id.sdk7477_loginbyphone_sms);
        server.await("/sdk7477/index/sendMsmCode", "phone", "13800138000");
        Host.idle(2000);
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\ds"));
        assertFalse(send.isEnabled() || screen.findViewById(R.id.sdk7477_loginbyphone_acn).isEnabled());

        Game.type(screen, R.id.sdk7477_loginbyphone_pwd, "000000");
        Game.click(screen, R.id.sdk7477_loginbyphone_btn_enter);
        Game.awaitToast("验证码错误");
        assertTrue(send.isEnabled());
        assertEquals(screen.getString(R.string.sdk7477_retrieve_verify_code), send.getText().toString());

        Game.click(screen, R.id.sdk7477_loginbyphone_sms);
        Game.type(screen, R.id.sdk7477_loginbyphone_pwd, Platform7477.smsCode("13800138000"));
        Game.click(screen, R.id.sdk7477_loginbyphone_btn_enter);
        game.await(2);
        assertEquals(20, (int) game.retCodes.get(1));
        UserInfo saved = savedLast("13800138000", 3);
        assertEquals(Platform7477.account("13800138000").uid, saved.getUid());
        assertEquals("13800138000", saved.getPhone());
        assertTrue(saved.isPhoneBound());
        server.await("/mtj/user/phoneLogin", "uid", saved.getUid());
    }

    @Test
    public void registerRefusesATakenOrShortNameThenLogsTheNewAccountIn() throws Exception {
        Platform7477.addAccount("taken0001", ServerConfig.encodeUrlSafe("whatever1"));
        LoginActivity screen = game.login();
        Game.click(screen, R.id.sdk7477_loginset_btn_2);
        Game.click(screen, R.id.sdk7477_loginbyname_rgtuname);
        Game.type(screen, R.id.sdk7477_rgtname_acn, "abc");
        Game.type(screen, R.id.sdk7477_rgtname_pwd, "secret003");
        Game.click(screen, R.id.sdk7477_rgtname_btn_enter);
        Game.awaitToast(screen.getString(R.string.sdk7477_username_wrong_char_warning));

        Game.type(screen, R.id.sdk7477_rgtname_acn, "taken0001");
        Game.click(screen, R.id.sdk7477_rgtname_btn_enter);
        Game.awaitToast("账户已存在");

        Game.type(screen, R.id.sdk7477_rgtname_acn, "newbie003");
        Game.click(screen, R.id.sdk7477_rgtname_btn_enter);
        game.await(2);
        Platform7477.Account account = Platform7477.account("newbie003");
        assertEquals(ServerConfig.encodeUrlSafe("secret003"), account.prInfo);
        assertEquals(account.uid, game.results.get(1).getString("uid"));
        assertEquals(account.prInfo, savedLast("newbie003", 1).getPrInfo());
        assertNotNull(server.await("/sdk7477/index/register", "username", "newbie003").param("ts"));
        server.await("/mtj/user/register", "uid", account.uid);
        assertTrue(TeaAgent.EVENTS.contains("register:register:true"));
    }

    @Test
    public void touristLoginKeepsTheTouristAndDeviceLoginUsesTheDeviceId() throws Exception {
        LoginActivity screen = game.login();
        Game.click(screen, R.id.sdk7477_loginset_btn_0);
        game.await(2);
        UserInfo tourist = SDK7477.getTourist();
        assertEquals(tourist.getUid(), game.results.get(1).getString("uid"));
        assertEquals(2, tourist.getAccountType());
        server.await("/sdk7477/members/trial", "uid_trial", "");
        server.await("/mtj/user/login_trial", "uid", tourist.getUid());

        SDK7477.getInstance().logout(game.activity);
        Game.click(game.login(), R.id.sdk7477_loginset_btn_0);
        game.await(3);
        assertEquals(20, (int) game.retCodes.get(2));
        assertEquals(tourist.getUid(), game.results.get(2).getString("uid"));
        server.await("/sdk7477/members/trial", "uid_trial", tourist.getUid());

        SDK7477.getInstance().logout(game.activity);
        Settings.Secure.putString(game.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-4242");
        final List<LoginResult> device = new ArrayList<LoginResult>();
        Method quickLogin = SDK7477.class.getDeclaredMethod("quickLogin", Context.class, CallbackListener.class);
        quickLogin.setAccessible(true);
        Thread.sleep(600);
        quickLogin.invoke(SDK7477.getInstance(), game.activity, new CallbackListener<LoginResult>() {
            @Override
            public void callback(int code, LoginResult result) {
                assertEquals(2000, code);
                device.add(result);
            }
        });
        Host.next(LoginActivity.class);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !device.isEmpty();
            }
        });
        assertEquals(Platform7477.account("device-4242").uid, device.get(0).getUid());
        assertNotNull(server.await("/sdk7477/index/trialLogin", "pr_info", ServerConfig.encodeUrlSafe("")).param("ts"));
        UserInfo saved = savedLast("device-4242", 2);
        assertEquals(Build.MODEL, saved.getDisplayName());
        server.await("/mtj/user/tryplay", "uid", saved.getUid());
    }

    @Test
    public void autoLoginWithAnExpiredTokenLogsInAgainWithTheSavedPassword() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("hero05", ServerConfig.encodeUrlSafe("secret05"));
        String savedPrInfo = account.prInfo;
        String savedToken = account.token;
        Game.saveAccount(account, 1);
        account.token = "renewed-elsewhere";
        account.prInfo = ServerConfig.encodeUrlSafe("changed05"); // 密码已在别处修改

        final LoginActivity screen = game.login();
        server.await("/sdk7477/members/checkLoginToken", "access_token", savedToken);
        Game.awaitToast("密码错误");
        assertEquals(1, game.retCodes.size());
        assertEquals(screen.getString(R.string.sdk7477_title_login_uname),
                ((TextView) screen.findViewById(R.id.sdk7477_title_tv)).getText().toString());

        account.prInfo = savedPrInfo; // 密码改回后再次自动登录
        screen.finish();
        game.login();
        game.await(2);
        assertEquals(20, (int) game.retCodes.get(1));
        assertEquals(account.token, game.results.get(1).getString("token"));
        assertEquals(account.token, UserDao.getInstance().queryLastUser().getAccessToken());
        assertNotNull(server.await("/sdk7477/index/login", "username", "hero05").param("ts"));
        assertNotNull(server.await("/sdk7477/members/checkLoginToken", "username", "hero05").param("ts"));
    }

    /** Waits until the login screen shows the page with this title. */
    private static void awaitTitle(final LoginActivity screen, int title) throws Exception {
        final String shown = screen.getString(title);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = (TextView) screen.findViewById(R.id.sdk7477_title_tv);
                return view != null && shown.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void autoLoginFallsBackToALoginPageWhenTheServerAnswersAnError() throws Exception {
        String[] paths = {"members/checkLoginToken", "index/login", "members/trial"};
        int[] titles = {R.string.sdk7477_title_login_phone, R.string.sdk7477_title_login_uname, R.string.sdk7477_title_login_mode};
        for (int i = 0; i < paths.length; i++) {
            Game.forgetAccounts();
            Platform7477.Account account = Platform7477.addAccount("hero09" + i, ServerConfig.encodeUrlSafe("secret09"));
            Game.saveAccount(account, i < 2 ? 1 : 2);
            account.token = "renewed-elsewhere";
            server.route("/sdk7477/" + paths[i], Host.SERVER_ERROR);
            try {
                LoginActivity screen = game.login();
                awaitTitle(screen, titles[i]);
                screen.finish();
            } finally {
                server.route("/sdk7477/" + paths[i], null);
            }
        }
        assertEquals(1, game.retCodes.size());
    }

    @Test
    public void aLoginScreenRecreatedByTheSystemShowsItsPageOnce() throws Exception {
        Intent intent = new Intent(game.activity, LoginActivity.class);
        intent.putExtra("KEY_POSITION", LoginActivity.LOGINCHOOSE);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        controller.recreate();
        Host.idle(0);
        assertEquals(1, Host.pages(controller.get()));
    }

    @Test
    public void theServersLoginModeOpensFirstAndTheModeScreenRecommendsIt() throws Exception {
        Platform7477.defaultLoginMode = 2;
        try {
            game.init();
        } finally {
            Platform7477.defaultLoginMode = 1;
        }
        LoginActivity screen = game.login();
        TextView title = (TextView) screen.findViewById(R.id.sdk7477_title_tv);
        assertEquals(screen.getString(R.string.sdk7477_title_login_uname), title.getText().toString());

        Game.click(screen, R.id.sdk7477_header_back);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk7477_loginset_tv_rc2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sdk7477_loginset_tv_rc1).getVisibility());
        Game.click(screen, R.id.sdk7477_loginset_btn_1);
        title = (TextView) screen.findViewById(R.id.sdk7477_title_tv);
        assertEquals(screen.getString(R.string.sdk7477_title_login_phone), title.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk7477_login_phone).getVisibility());
    }

    /** The player opens the account screen's drop-down of saved accounts; returns its list. */
    private static ListView openDropDown(LoginActivity screen) {
        Game.click(screen, R.id.sdk7477_loginbyname_drop);
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.sdk7477_acnspop_list);
    }

    @Test
    public void switchAccountListsTheSavedOnesDeletesOneAndLogsInWithAnother() throws Exception {
        Platform7477.Account first = Platform7477.addAccount("hero07a", ServerConfig.encodeUrlSafe("secret07a"));
        Platform7477.Account current = Platform7477.addAccount("hero07b", ServerConfig.encodeUrlSafe("secret07b"));
        Game.saveAccount(first, 1);
        Game.saveAccount(Platform7477.addAccount("trial07", ""), 2);
        Game.saveAccount(current, 1);
        game.login();
        game.await(2);

        Thread.sleep(600);
        ChannelInterface.switchAccount(game.activity, game);
        SDKActivity switcher = Host.next(SDKActivity.class);
        ListView list = (ListView) switcher.findViewById(R.id.sdk7477_switchacn_lv_swipe);
        List<String> rows = Host.texts(list);
        assertEquals(Arrays.asList("hero07b", "(" + current.uid + ")"), rows.subList(0, 2));
        assertTrue(rows.toString(), rows.contains("trial07(游客账号)") && rows.contains("hero07a"));
        float y = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f; // 向左滑动第二行
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, y, 0));
        Host.idle(1000); // the swipe leaves the row neither pressed nor long-pressed
        assertFalse(list.isPressed() || list.getChildAt(1).isPressed());
        list.getChildAt(1).findViewById(R.id.sdk7477_switchacn_item_delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        List<UserInfo> kept = UserDao.getInstance().queryAllUsers();
        assertEquals("hero07b", kept.get(0).getUsername());
        assertEquals("hero07a", kept.get(1).getUsername());
        assertEquals(2, kept.size());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(switcher.isFinishing() && !SDK7477.isLoginSuccess);
        LoginActivity screen = Host.next(LoginActivity.class);
        EditText name = (EditText) screen.findViewById(R.id.sdk7477_loginbyname_acn);
        assertEquals("hero07a", name.getText().toString());
        for (int row = 0; row < 2; row++) { // the drop-down lists the saved accounts too
            openDropDown(screen).performItemClick(null, row, row);
            assertEquals(row == 0 ? "hero07b" : "hero07a", name.getText().toString());
        }
        Game.click(screen, R.id.sdk7477_loginbyname_btn_enter);
        game.await(3);
        assertEquals(20, (int) game.retCodes.get(2));
        assertEquals(first.uid, game.results.get(2).getString("uid"));
        assertEquals(first.uid, ChannelInterface.getUid());
        server.await("/sdk7477/index/login", "pr_info", first.prInfo);
    }

    @Test
    public void deletingASavedAccountInTheDropDownTakesItOffTheList() throws Exception {
        for (String name : new String[]{"vbdel81", "vbdel82", "vbdel83"}) {
            Game.saveAccount(Platform7477.addAccount(name, ServerConfig.encodeUrlSafe("pw")), 1);
        }
        game.login();
        game.await(2);
        SDK7477.getInstance().logout(game.activity);
        LoginActivity screen = game.login();
        Game.click(screen, R.id.sdk7477_loginset_btn_2);

        ListView list = openDropDown(screen);
        assertEquals(Arrays.asList("vbdel83", "vbdel82", "vbdel81"), Host.texts(list));
        list.getChildAt(1).findViewById(R.id.sdk7477_itemacns_ll_delete).performClick();
        Host.idle(0);
        assertEquals(Arrays.asList("vbdel83", "vbdel81"), Host.texts(list));
        List<String> kept = new ArrayList<String>();
        for (UserInfo user : UserDao.getInstance().queryAllUsers()) {
            kept.add(user.getUsername());
        }
        assertEquals(Arrays.asList("vbdel83", "vbdel81"), kept);

        Game.click(screen, R.id.sdk7477_loginbyname_drop); // closes it
        assertEquals(Arrays.asList("vbdel83", "vbdel81"), Host.texts(openDropDown(screen)));
    }

    @Test
    public void forgetPasswordSendsACodeToTheBoundPhoneChecksItAndResetsThePassword() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("hero08", ServerConfig.encodeUrlSafe("forgot08"));
        account.phone = "13900139000";
        LoginActivity login = game.login();
        Game.click(login, R.id.sdk7477_loginset_btn_2);
        Thread.sleep(600); // the link, like login, drops a tap within 500 ms of the one before
        Game.click(login, R.id.sdk7477_loginbyname_resetpwd);
        final SDKActivity screen = Host.next(SDKActivity.class);
        Game.type(screen, R.id.sdk7477_forgetpwd_acn, "hero08");
        Game.click(screen, R.id.sdk7477_forgetpwd_getsms);
        server.await("/sdk7477/index/sendMsmCodeByUser", "username", "hero08");

        Game.type(screen, R.id.sdk7477_forgetpwd_smscode, "000000");
        Game.click(screen, R.id.sdk7477_forgetpwd_nextstep);
        Game.awaitToast("验证码错误");
        Game.click(screen, R.id.sdk7477_forgetpwd_getsms);
        Game.type(screen, R.id.sdk7477_forgetpwd_smscode, Platform7477.smsCode("hero08"));
        Game.click(screen, R.id.sdk7477_forgetpwd_nextstep);
        final View second = screen.findViewById(R.id.sdk7477_forgetpwd_ll_second);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.getVisibility() == View.VISIBLE;
            }
        });

        Game.type(screen, R.id.sdk7477_forgetpwd_pwd, "newpass08");
        Game.type(screen, R.id.sdk7477_forgetpwd_pwd2, "newpass09");
        Game.click(screen, R.id.sdk7477_forgetpwd_nextstep);
        Game.awaitToast(screen.getString(R.string.sdk7477_pwd_inconsistent));
        Game.type(screen, R.id.sdk7477_forgetpwd_pwd2, "newpass08");
        Game.click(screen, R.id.sdk7477_forgetpwd_nextstep);
        server.await("/sdk7477/members/reset_pwd", "username", "hero08");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(ServerConfig.encodeUrlSafe("newpass08"), account.prInfo);
    }

    @Test
    public void accountLoginTellsTheGameWhenTheServerAnswersAnHttpError() throws Exception {
        Platform7477.addAccount("hero09", ServerConfig.encodeUrlSafe("secret09"));
        StubServer.Route platform = server.route("/sdk7477/index/login", Host.SERVER_ERROR);
        try {
            LoginActivity screen = game.login();
            Game.click(screen, R.id.sdk7477_loginset_btn_2);
            Game.type(screen, R.id.sdk7477_loginbyname_acn, "hero09");
            Game.type(screen, R.id.sdk7477_loginbyname_pwd, "secret09");
            Game.click(screen, R.id.sdk7477_loginbyname_btn_enter);
            game.await(2);
        } finally {
            server.route("/sdk7477/index/login", platform);
        }
        assertEquals(21, (int) game.retCodes.get(1));
        assertTrue(game.results.get(1).getString("msg"), game.results.get(1).getString("msg").contains("500"));
        assertFalse(SDK7477.isLoginSuccess);
    }
}
