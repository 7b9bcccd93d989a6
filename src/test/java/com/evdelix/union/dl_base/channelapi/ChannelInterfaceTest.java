package com.evdelix.union.dl_base.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ChannelInterfaceTest {

    private StubServer server;
    private Game game;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        server.clear();
        Host.grantPermissions();
        game = new Game();
    }

    @After
    public void tearDown() {
        Host.closeFinished();
    }

    @Test
    public void initReachesTheSdkAndTellsTheGame() throws Exception {
        SDKActivity init = game.init();

        assertEquals(SDKActivity.INIT, init.getIntent().getIntExtra("KEY_POSITION", -1));
        assertEquals(0, (int) game.retCodes.get(0));
        server.await("/sdk7477/index/update", "appid", "1001");
        server.await("/sdk7477/game/getSdkstatus", "appid", "1001");
        server.await("/sdk7477/pay/fcmSwitch", "appid", "1001");
        server.await("/mtj/user/install", "gid", "1001");
        server.await("/union/v1/device/info", "game_id", "101");
    }

    @Test
    public void loginShowsTheModesOrTheSavedAccount() throws Exception {
        Game.forgetAccounts();
        game.init();

        LoginActivity modes = game.login();
        List<String> texts = Host.texts(modes.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(
                game.activity.getString(R.string.sdk7477_title_login_mode),
                game.activity.getString(R.string.sdk7477_title_login_tourist),
                game.activity.getString(R.string.sdk7477_title_login_phone),
                game.activity.getString(R.string.sdk7477_title_login_uname))));
        modes.finish();

        Platform7477.Account account = Platform7477.addAccount("player01", "pr-1");
        Game.saveAccount(account, 1);
        SDK7477.cleanUserInfo();

        LoginActivity auto = game.login();
        TextView shown = (TextView) auto.findViewById(R.id.sdk7477_autoin_tv_acn);
        assertEquals("player01", shown.getText().toString());
        game.await(2);
        assertEquals(20, (int) game.retCodes.get(1));
        assertEquals(account.uid, ChannelInterface.getUid());
    }

    @Test
    public void loginShowsTheBulletinWhichAsksForTheIdCardWhenTheRealNameSwitchIsOn() throws Exception {
        game = Game.loggedIn(Platform7477.addAccount("noid01", "pr-1"), 1, "");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog ad = ShadowDialog.getLatestDialog();
                return ad != null && ad.isShowing() && Host.texts(ad.getWindow().getDecorView()).contains("开服公告");
            }
        });

        Platform7477.fcmLogin = 1;
        try {
            game = Game.loggedIn(Platform7477.addAccount("noid02", "pr-2"), 1, "");
        } finally {
            Platform7477.fcmLogin = 0;
        }
        SDKActivity idCard = Host.next(SDKActivity.class);
        assertEquals(17, idCard.getIntent().getIntExtra("KEY_POSITION", -1));
    }

    /** The game buys 60 gems for this many yuan. */
    private void buy(String tradeSn, int yuan, String extraData) throws Exception {
        Thread.sleep(600);
        ChannelInterface.buy(game.activity, tradeSn, "role-1", "hero", "10", "s1", "server 1", "60 gems", "gem60",
                "props-1", 60, yuan, "http://game.example/notify", extraData, game);
    }

    @Test
    public void buyPaysTheUnionOrderThrough7477() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("buyer01", "pr-1");
        game = Game.loggedIn(account, 1, "");

        buy("trade-1", 6, "0");
        SDKActivity pay = Host.next(SDKActivity.class);
        StubServer.Request order = server.await("/union/v1/payment/order", "trade_sn", "trade-1");
        assertEquals(account.uid, order.param("user_id"));
        assertEquals("6", order.param("amount"));
        assertEquals("gem60", order.param("goods_id"));
        assertEquals("0", order.param("extra_data"));
        pay.findViewById(R.id.sdk7477_ib_close).performClick();
        game.await(3);
        assertEquals(12, (int) game.retCodes.get(2));

        PayTask.answer("9000");
        try {
            buy("trade-2", 6, null);
            pay = Host.next(SDKActivity.class);
            pay.findViewById(R.id.sdk7477_recg_rl_alipay).performClick();
            game.await(4);
        } finally {
            PayTask.answer("6001");
        }
        assertEquals(10, (int) game.retCodes.get(3));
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
            buy("trade-3", 6, "0");
            game.await(5);
        } finally {
            server.route("/union/v1/payment/order", union);
        }
        assertEquals(11, (int) game.retCodes.get(4));
        assertEquals("order_sn 或者 callback_url 为空", game.results.get(4).getString("msg"));

        buy("trade-4", 0, "0");
        game.await(6);
        assertEquals(11, (int) game.retCodes.get(5));
        assertTrue(game.results.get(5).getString("msg").endsWith(",code :1002"));
    }
}
