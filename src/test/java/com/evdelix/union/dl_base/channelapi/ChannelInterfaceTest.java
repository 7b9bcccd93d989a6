package com.evdelix.union.dl_base.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ChannelInterfaceTest {

    private StubServer server;
    private Activity game;
    private final List<Integer> retCodes = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        server.clear();
        Host.grantPermissions();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final IDispatcherCb record = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject data) {
            retCodes.add(retCode);
        }
    };

    /** The game loads the channel and initialises it, as a game's first screen does. */
    private void init() throws Exception {
        Thread.sleep(600); // SDK7477 drops a call that comes within 500 ms of the one before
        ChannelInterface.loadChannelImp();
        ChannelInterface.init(game, false, record);
        SDKActivity init = Host.next(SDKActivity.class);
        assertEquals(SDKActivity.INIT, init.getIntent().getIntExtra("KEY_POSITION", -1));
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !retCodes.isEmpty();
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

    @Test
    public void initReachesTheSdkAndTellsTheGame() throws Exception {
        init();

        assertEquals(0, (int) retCodes.get(0));
        server.await("/sdk7477/index/update", "appid", "1001");
        server.await("/sdk7477/game/getSdkstatus", "appid", "1001");
        server.await("/sdk7477/pay/fcmSwitch", "appid", "1001");
        server.await("/mtj/user/install", "gid", "1001");
        server.await("/union/v1/device/info", "game_id", "101");
    }

    @Test
    public void loginShowsTheModesOrTheSavedAccount() throws Exception {
        for (UserInfo user : UserDao.getInstance(game).queryAllUsers()) {
            UserDao.getInstance().deleteUser(user.getUid());
        }
        SDK7477.cleanUserInfo();
        SDK7477.isLoginSuccess = false;
        init();

        LoginActivity modes = login();
        List<String> texts = Host.texts(modes.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                game.getString(R.string.sdk7477_title_login_mode), game.getString(R.string.sdk7477_title_login_tourist),
                game.getString(R.string.sdk7477_title_login_phone), game.getString(R.string.sdk7477_title_login_uname))));
        modes.finish();

        Platform7477.Account account = Platform7477.addAccount("player01", "pr-1");
        UserInfo saved = new UserInfo();
        saved.setUid(account.uid);
        saved.setUsername("player01");
        saved.setAccessToken(account.token);
        saved.setAccountType(1);
        UserDao.getInstance().saveUser(saved);
        SDK7477.cleanUserInfo();

        LoginActivity auto = login();
        TextView shown = (TextView) auto.findViewById(R.id.sdk7477_autoin_tv_acn);
        assertEquals("player01", shown.getText().toString());
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retCodes.size() == 2;
            }
        });
        assertEquals(20, (int) retCodes.get(1));
        assertEquals(account.uid, ChannelInterface.getUid());
    }
}
