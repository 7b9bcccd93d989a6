package com.evdelix.union.dl_base.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import org.junit.After;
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
    private final List<JSONObject> retData = new ArrayList<JSONObject>();

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        server.clear();
        Host.grantPermissions();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Host.closeFinished();
    }

    private final IDispatcherCb record = new IDispatcherCb() {
        @Override
        public void onFinished(int retCode, JSONObject data) {
            retCodes.add(retCode);
            retData.add(data);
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

    private void until(final int count) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retCodes.size() >= count;
            }
        });
    }

    /** An account the platform knows, saved on the device by an earlier login, and the only one there. */
    private Platform7477.Account saveAccount(String username) {
        for (UserInfo user : UserDao.getInstance(game).queryAllUsers()) {
            UserDao.getInstance().deleteUser(user.getUid());
        }
        Platform7477.Account account = Platform7477.addAccount(username, "pr-1");
        UserInfo saved = new UserInfo();
        saved.setUid(account.uid);
        saved.setUsername(username);
        saved.setAccessToken(account.token);
        saved.setAccountType(1);
        UserDao.getInstance().saveUser(saved);
        SDK7477.cleanUserInfo();
        return account;
    }

    /** The game buys 60 gems for 6 yuan. */
    private void buy(String tradeSn) throws Exception {
        Thread.sleep(600);
        ChannelInterface.buy(game, tradeSn, "role-1", "hero", "10", "s1", "server 1", "60 gems", "gem60", "props-1",
                60, 6, "http://game.example/notify", "0", record);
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

        Platform7477.Account account = saveAccount("player01");

        LoginActivity auto = login();
        TextView shown = (TextView) auto.findViewById(R.id.sdk7477_autoin_tv_acn);
        assertEquals("player01", shown.getText().toString());
        until(2);
        assertEquals(20, (int) retCodes.get(1));
        assertEquals(account.uid, ChannelInterface.getUid());
    }

    @Test
    public void buyPaysTheUnionOrderThrough7477() throws Exception {
        SDK7477.isLoginSuccess = false;
        init();
        Platform7477.Account account = saveAccount("buyer01");
        login();
        until(2);

        buy("trade-1");
        SDKActivity pay = Host.next(SDKActivity.class);
        StubServer.Request order = server.await("/union/v1/payment/order", "trade_sn", "trade-1");
        assertEquals(account.uid, order.param("user_id"));
        assertEquals("6", order.param("amount"));
        assertEquals("gem60", order.param("goods_id"));
        pay.findViewById(R.id.sdk7477_ib_close).performClick();
        until(3);
        assertEquals(12, (int) retCodes.get(2));

        PayTask.answer("9000");
        try {
            buy("trade-2");
            pay = Host.next(SDKActivity.class);
            pay.findViewById(R.id.sdk7477_recg_rl_alipay).performClick();
            until(4);
        } finally {
            PayTask.answer("6001");
        }
        assertEquals(10, (int) retCodes.get(3));
        String orderSn = server.await("/sdk7477/pay/sdkpay", null, null).param("out_orderid");
        assertTrue(orderSn, orderSn.startsWith("U"));
        assertEquals("s1", server.received("/sdk7477/pay/sdkpay").get(0).param("server_id"));

        StubServer.Route union = server.route("/union/v1/payment/order", new StubServer.Route() {
            @Override
            public String answer(StubServer.Request request) {
                return "{\"code\":0,\"msg\":\"success\",\"data\":{\"order_sn\":\"\"}}";
            }
        });
        try {
            buy("trade-3");
            until(5);
        } finally {
            server.route("/union/v1/payment/order", union);
        }
        assertEquals(11, (int) retCodes.get(4));
        assertEquals("order_sn 或者 callback_url 为空", retData.get(4).getString("msg"));
    }
}
