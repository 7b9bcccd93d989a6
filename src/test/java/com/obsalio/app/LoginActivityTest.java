package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The ways into an account, driven from the game's call as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LoginActivityTest {

    private StubServer server;
    private Activity game;
    private final List<Integer> retCodes = new ArrayList<Integer>();
    private final List<JSONObject> results = new ArrayList<JSONObject>();

    private final IDispatcherCb record = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject data) {
            retCodes.add(retCode);
            results.add(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        Host.grantPermissions();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        init();
        for (UserInfo user : UserDao.getInstance().queryAllUsers()) {
            UserDao.getInstance().deleteUser(user.getUid());
        }
        SDK7477.cleanUserInfo();
        SDK7477.isLoginSuccess = false;
        server.clear();
        TeaAgent.EVENTS.clear();
    }

    /** The game initialises the channel, as its first screen does. */
    private void init() throws Exception {
        int before = retCodes.size();
        Thread.sleep(600); // SDK7477 drops a call that comes within 500 ms of the one before
        ChannelInterface.loadChannelImp();
        ChannelInterface.init(game, false, record);
        Host.next(SDKActivity.class);
        awaitResult(before + 1);
    }

    private void awaitResult(final int count) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retCodes.size() >= count;
            }
        });
    }

    private LoginActivity login() throws Exception {
        Thread.sleep(600);
        ChannelInterface.login(game, record, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
            }
        });
        return Host.next(LoginActivity.class);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the tip toast the screen shows last. */
    private static String tip() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.sdk7477_toast_tip_msg)).getText().toString();
    }

    @Test
    public void accountLoginRefusesEmptyFieldsShowsTheServersErrorThenLogsIn() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("hero01", ServerConfig.encodeUrlSafe("secret01"));
        LoginActivity screen = login();
        click(screen, R.id.sdk7477_loginset_btn_2);

        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        assertEquals(screen.getString(R.string.sdk7477_no_username_warning), tip());
        type(screen, R.id.sdk7477_loginbyname_acn, "hero01");
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        assertEquals(screen.getString(R.string.sdk7477_no_password_warning), tip());
        assertTrue(server.received("/sdk7477/index/login").isEmpty());

        type(screen, R.id.sdk7477_loginbyname_pwd, "wrong-pw");
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertEquals("", ((EditText) screen.findViewById(R.id.sdk7477_loginbyname_pwd)).getText().toString());
        assertTrue(retCodes.size() == 1 && !SDK7477.isLoginSuccess);

        type(screen, R.id.sdk7477_loginbyname_pwd, "secret01");
        click(screen, R.id.sdk7477_loginbyname_btn_enter);
        awaitResult(2);
        assertEquals(20, (int) retCodes.get(1));
        assertEquals(account.uid, results.get(1).getString("uid"));
        assertEquals(account.token, results.get(1).getString("token"));
        assertEquals(account.uid, ChannelInterface.getUid());
        assertEquals(account.token, ChannelInterface.getToken());
        assertTrue(SDK7477.isLoginSuccess && screen.isFinishing());
        UserInfo saved = UserDao.getInstance().queryLastUser();
        assertEquals("hero01", saved.getUsername());
        assertEquals(account.prInfo, saved.getPrInfo());
        assertEquals(1, saved.getAccountType());
        assertEquals("1", server.await("/sdk7477/index/login", "pr_info", account.prInfo).param("no_reg"));
        server.await("/mtj/user/login", "uid", account.uid);
        assertTrue(TeaAgent.EVENTS.contains("login:login:true"));
    }

    @Test
    public void phoneLoginSendsTheCodeCountsDownAndLogsInWithTheRightCode() throws Exception {
        LoginActivity screen = login();
        click(screen, R.id.sdk7477_loginset_btn_1);
        TextView send = (TextView) screen.findViewById(R.id.sdk7477_loginbyphone_sms);
        type(screen, R.id.sdk7477_loginbyphone_acn, "1380013");
        click(screen, R.id.sdk7477_loginbyphone_sms);
        assertEquals(screen.getString(R.string.sdk7477_phone_error), tip());

        type(screen, R.id.sdk7477_loginbyphone_acn, "13800138000");
        click(screen, R.id.sdk7477_loginbyphone_sms);
        server.await("/sdk7477/index/sendMsmCode", "phone", "13800138000");
        Host.idle(2000);
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\ds"));
        assertFalse(send.isEnabled() || screen.findViewById(R.id.sdk7477_loginbyphone_acn).isEnabled());

        type(screen, R.id.sdk7477_loginbyphone_pwd, "000000");
        click(screen, R.id.sdk7477_loginbyphone_btn_enter);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertTrue(send.isEnabled());
        assertEquals(screen.getString(R.string.sdk7477_retrieve_verify_code), send.getText().toString());

        click(screen, R.id.sdk7477_loginbyphone_sms);
        type(screen, R.id.sdk7477_loginbyphone_pwd, Platform7477.smsCode("13800138000"));
        click(screen, R.id.sdk7477_loginbyphone_btn_enter);
        awaitResult(2);
        assertEquals(20, (int) retCodes.get(1));
        UserInfo saved = UserDao.getInstance().queryLastUser();
        assertEquals(Platform7477.account("13800138000").uid, saved.getUid());
        assertEquals("13800138000", saved.getPhone());
        assertEquals(3, saved.getAccountType());
        assertTrue(saved.isPhoneTypeOne());
        server.await("/mtj/user/phoneLogin", "uid", saved.getUid());
    }

    @Test
    public void registerRefusesATakenOrShortNameThenLogsTheNewAccountIn() throws Exception {
        Platform7477.addAccount("taken0001", ServerConfig.encodeUrlSafe("whatever1"));
        LoginActivity screen = login();
        click(screen, R.id.sdk7477_loginset_btn_2);
        click(screen, R.id.sdk7477_loginbyname_rgtuname);
        type(screen, R.id.sdk7477_rgtname_acn, "abc");
        type(screen, R.id.sdk7477_rgtname_pwd, "secret003");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        assertEquals(screen.getString(R.string.sdk7477_username_wrong_char_warning), tip());

        type(screen, R.id.sdk7477_rgtname_acn, "taken0001");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "账户已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });

        type(screen, R.id.sdk7477_rgtname_acn, "newbie003");
        click(screen, R.id.sdk7477_rgtname_btn_enter);
        awaitResult(2);
        Platform7477.Account account = Platform7477.account("newbie003");
        assertEquals(ServerConfig.encodeUrlSafe("secret003"), account.prInfo);
        assertEquals(account.uid, results.get(1).getString("uid"));
        UserInfo saved = UserDao.getInstance().queryLastUser();
        assertEquals("newbie003", saved.getUsername());
        assertEquals(account.prInfo, saved.getPrInfo());
        assertEquals(1, saved.getAccountType());
        server.await("/mtj/user/register", "uid", account.uid);
        assertTrue(TeaAgent.EVENTS.contains("register:register:true"));
    }

    @Test
    public void touristLoginKeepsTheTouristAndDeviceLoginUsesTheDeviceId() throws Exception {
        LoginActivity screen = login();
        click(screen, R.id.sdk7477_loginset_btn_0);
        awaitResult(2);
        UserInfo tourist = SDK7477.getTourist();
        assertEquals(tourist.getUid(), results.get(1).getString("uid"));
        assertEquals(2, tourist.getAccountType());
        server.await("/sdk7477/members/trial", "uid_trial", "");
        server.await("/mtj/user/login_trial", "uid", tourist.getUid());

        SDK7477.getInstance().logout(game);
        click(login(), R.id.sdk7477_loginset_btn_0);
        awaitResult(3);
        assertEquals(20, (int) retCodes.get(2));
        assertEquals(tourist.getUid(), results.get(2).getString("uid"));
        server.await("/sdk7477/members/trial", "uid_trial", tourist.getUid());

        SDK7477.getInstance().logout(game);
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-4242");
        final List<LoginResult> device = new ArrayList<LoginResult>();
        Method quickLogin = SDK7477.class.getDeclaredMethod("quickLogin", Context.class, CallbackListener.class);
        quickLogin.setAccessible(true);
        Thread.sleep(600);
        quickLogin.invoke(SDK7477.getInstance(), game, new CallbackListener<LoginResult>() {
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
        server.await("/sdk7477/index/trialLogin", "pr_info", ServerConfig.encodeUrlSafe(""));
        UserInfo saved = UserDao.getInstance().queryLastUser();
        assertEquals("device-4242", saved.getUsername());
        assertEquals(2, saved.getAccountType());
        assertEquals(Build.MODEL, saved.getDisplayName());
        server.await("/mtj/user/tryplay", "uid", saved.getUid());
    }

    @Test
    public void autoLoginWithAnExpiredTokenLogsInAgainWithTheSavedPassword() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("hero05", ServerConfig.encodeUrlSafe("changed05"));
        UserInfo saved = new UserInfo();
        saved.setUid(account.uid);
        saved.setUsername("hero05");
        saved.setPrInfo(ServerConfig.encodeUrlSafe("secret05"));
        saved.setAccessToken("expired-token");
        saved.setAccountType(1);
        UserDao.getInstance().saveUser(saved);

        final LoginActivity screen = login();
        server.await("/sdk7477/members/checkLoginToken", "access_token", "expired-token");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertEquals(1, retCodes.size());
        assertEquals(screen.getString(R.string.sdk7477_title_login_uname),
                ((TextView) screen.findViewById(R.id.sdk7477_title_tv)).getText().toString());

        account.prInfo = saved.getPrInfo(); // 密码改回后再次自动登录
        saved.setAccessToken("expired-again");
        UserDao.getInstance().saveUser(saved);
        screen.finish();
        login();
        awaitResult(2);
        assertEquals(20, (int) retCodes.get(1));
        assertEquals(account.token, results.get(1).getString("token"));
        assertEquals(account.token, UserDao.getInstance().queryLastUser().getAccessToken());
        server.await("/sdk7477/index/login", "username", "hero05");
    }

    @Test
    public void theServersLoginModeOpensFirstAndTheModeScreenRecommendsIt() throws Exception {
        Platform7477.defaultLoginMode = 2;
        try {
            init();
        } finally {
            Platform7477.defaultLoginMode = 1;
        }
        LoginActivity screen = login();
        TextView title = (TextView) screen.findViewById(R.id.sdk7477_title_tv);
        assertEquals(screen.getString(R.string.sdk7477_title_login_uname), title.getText().toString());

        click(screen, R.id.sdk7477_header_back);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk7477_loginset_tv_rc2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sdk7477_loginset_tv_rc1).getVisibility());
        click(screen, R.id.sdk7477_loginset_btn_1);
        title = (TextView) screen.findViewById(R.id.sdk7477_title_tv);
        assertEquals(screen.getString(R.string.sdk7477_title_login_phone), title.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sdk7477_login_phone).getVisibility());
    }
}
