package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.brinetec.android.plugin.loading.BrinetecPluginLoadingActivity;
import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.BrinetecPayServer;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.login.IDCardFragment;
import com.obsalio.app.login.PayH5Fragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.PreferenceUtils;
import com.ss.android.common.applog.TeaAgent;
import com.switfpass.pay.activity.PayPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class PaymentTest {

    private static final String ID_CARD = "110101199001011234";

    private StubServer server;
    private Activity game;
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<PayResult> results = new ArrayList<PayResult>();

    private final CallbackListener<PayResult> listener = new CallbackListener<PayResult>() {
        @Override
        public void callback(int status, PayResult value) {
            codes.add(status);
            results.add(value);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        server.clear();
        Host.grantPermissions();
        SDK7477.isLoginSuccess = false;
        SDK7477.cleanUserInfo();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Host.closeFinished();
        Platform7477.payStatus = 1;
        Platform7477.fcmPay = 0;
        Platform7477.wechatTag = "cftwxpay";
        PayTask.answer("6001");
        IpaynowPlugin.answer("02");
        PayPlugin.answer("cancel");
    }

    private void until(final int count) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.size() >= count;
            }
        });
    }

    /** The game starts and logs in with the one account saved on the device (1 player, 2 tourist). */
    private UserInfo login(int accountType, String idCard) throws Exception {
        Platform7477.Account account = Platform7477.addAccount("payer" + System.nanoTime(), "pr-1");
        account.idCard = idCard;
        game = Game.loggedIn(account, accountType, "").activity;
        return SDK7477.getUserInfo();
    }

    private void payment(double amount, String cpOrderId) throws Exception {
        Thread.sleep(600);
        SDK7477.getInstance().payment(game, amount, "60 gems", cpOrderId, 60, "props-1", "0", listener);
    }

    /** The game asks to pay; the pay screen lists the channels once the pay tags are in. */
    private SDKActivity payScreen(String cpOrderId) throws Exception {
        payment(6, cpOrderId);
        final SDKActivity screen = Host.next(SDKActivity.class);
        assertEquals(SDKActivity.PAY, screen.getIntent().getIntExtra("KEY_POSITION", -1));
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Platform7477.wechatTag.equals(PreferenceUtils.getString(screen, "7477_payWechat", ""));
            }
        });
        server.clear();
        return screen;
    }

    /** The player chooses a channel on the pay screen; returns the order the platform was asked for. */
    private StubServer.Request choose(SDKActivity screen, int row) throws Exception {
        assertTrue(screen.findViewById(row).performClick());
        StubServer.Request order = server.await("/sdk7477/pay/sdkpay", null, null);
        Host.idle(100);
        return order;
    }

    private void assertResult(int index, int code, String cpOrderId) {
        assertEquals(codes.toString(), index + 1, codes.size());
        assertEquals(code, (int) codes.get(index));
        assertEquals(cpOrderId, results.get(index).getOrderId());
    }

    @Test
    public void checksBeforePayingStayInForce() throws Exception {
        payment(6, "cp-0");
        assertResult(0, 2001, "cp-0");
        assertEquals(game.getString(R.string.sdk7477_not_login), results.get(0).getMsg());

        login(1, ID_CARD);
        payment(1.005, "cp-1");
        assertResult(1, 2001, "cp-1");
        assertEquals(game.getString(R.string.sdk7477_decimal_error), results.get(1).getMsg());

        Platform7477.fcmPay = 1;
        login(2, ID_CARD);
        payment(6, "cp-2");
        assertResult(2, 2001, "cp-2");
        assertEquals(game.getString(R.string.sdk7477_please_active_account), results.get(2).getMsg());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains(game.getString(R.string.sdk7477_tips_active_account_payment)));
        dialog.findViewById(R.id.sdk7477_warn_btn_ok).performClick();
        Intent activate = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals(LoginActivity.LOGINCHOOSE, activate.getIntExtra("KEY_POSITION", -1));

        login(1, "");
        payment(6, "cp-3");
        assertResult(3, 2001, "cp-3");
        assertEquals(game.getString(R.string.sdk7477_please_bind_idcard), results.get(3).getMsg());
        SDKActivity idCard = Host.next(SDKActivity.class);
        assertTrue(idCard.getSupportFragmentManager().findFragmentByTag("IDCardFragment") instanceof IDCardFragment);
        assertTrue(server.received("/sdk7477/pay/wapSwitch").isEmpty());
    }

    @Test
    public void alipayPaysOnlyWhenItsSdkSaysSo() throws Exception {
        UserInfo user = login(1, ID_CARD);
        SDK7477.getInstance().setGameServerID("7");
        SDKActivity screen = payScreen("cp-10");
        assertTrue(Host.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("60 gems",
                "6.00" + game.getString(R.string.sdk7477_unit_rmb), game.getString(R.string.sdk7477_recharge_alipay))));
        StubServer.Request order = choose(screen, R.id.sdk7477_recg_rl_alipay);
        assertEquals("alipay", order.param("pay_type"));
        assertEquals(user.getUid(), order.param("uid"));
        assertEquals("6.0", order.param("pay_amount"));
        assertEquals("7", order.param("server_id"));
        assertEquals("cp-10", order.param("out_orderid"));
        assertEquals("props-1", order.param("param"));
        until(1);
        assertResult(0, 2001, "cp-10");
        assertEquals(game.getString(R.string.sdk7477_pay_fail), results.get(0).getMsg());
        assertTrue(screen.isFinishing());

        PayTask.answer("9000");
        choose(payScreen("cp-11"), R.id.sdk7477_recg_rl_alipay);
        until(2);
        assertResult(1, 2000, "cp-11");
        PayResult paid = results.get(1);
        assertEquals(6.0, paid.getMoney(), 0);
        assertEquals(60, paid.getVirtualCoin());
        assertEquals("60 gems", paid.getGoodsName());
        assertEquals(2, paid.getPayChannel());
        assertEquals("6.0", server.await("/mtj/pay/paylog", "orderid", "cp-11").param("paymoney"));
    }

    @Test
    public void ipaynowPendingIsNotPaid() throws Exception {
        Platform7477.wechatTag = "nowpaywx";
        login(1, ID_CARD);
        choose(payScreen("cp-20"), R.id.sdk7477_recg_rl_weixin);
        until(1);
        assertResult(0, 2001, "cp-20");

        IpaynowPlugin.answer("00");
        choose(payScreen("cp-21"), R.id.sdk7477_recg_rl_weixin);
        until(2);
        assertResult(1, 2000, "cp-21");
        assertEquals(4, results.get(1).getPayChannel());
    }

    /** The SwiftPass page answers the pay screen's activity; returns what it was started with. */
    private Intent swiftPass(SDKActivity screen) throws Exception {
        PayPlugin page = Host.next(PayPlugin.class);
        ShadowActivity plugin = shadowOf(page);
        assertTrue(page.isFinishing());
        shadowOf(screen).receiveResult(page.getIntent(), plugin.getResultCode(), plugin.getResultIntent());
        return page.getIntent();
    }

    @Test
    public void swiftPassWechatH5AnswersThePayScreen() throws Exception {
        login(1, ID_CARD);
        SDKActivity screen = payScreen("cp-30");
        choose(screen, R.id.sdk7477_recg_rl_weixin);
        Intent started = swiftPass(screen);
        assertTrue(started.getStringExtra("token_id").startsWith("TK"));
        until(1);
        assertResult(0, 2001, "cp-30");

        PayPlugin.answer("success");
        screen = payScreen("cp-31");
        choose(screen, R.id.sdk7477_recg_rl_weixin);
        swiftPass(screen);
        until(2);
        assertResult(1, 2000, "cp-31");
    }

    @Test
    public void payPluginReportsThroughItsBroadcast() throws Exception {
        login(1, ID_CARD);
        SDKActivity screen = payScreen("cp-40");
        choose(screen, R.id.sdk7477_recg_rl_uppay);
        Host.over(screen, BrinetecPluginLoadingActivity.class);
        until(1);
        assertResult(0, 2001, "cp-40");
        assertEquals(3, results.get(0).getPayChannel());

        screen = payScreen("cp-41");
        choose(screen, R.id.sdk7477_recg_rl_uppay);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent plugin = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        BrinetecPayServer.setPaid(new JSONObject(plugin.getStringExtra("upPay.Req")).getString("MerchOrderId"));
        Host.over(screen, BrinetecPluginLoadingActivity.class);
        until(2);
        assertResult(1, 2000, "cp-41");
    }

    @Test
    public void payPageWhenThePlatformAsksForIt() throws Exception {
        Platform7477.payStatus = 2;
        login(1, ID_CARD);
        payment(6, "cp-50");
        SDKActivity page = Host.next(SDKActivity.class);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("PayH5Fragment") instanceof PayH5Fragment);
        WebView web = (WebView) page.findViewById(R.id.sdk7477_h5pay_wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("out_orderid=cp-50"));
        assertTrue(Host.browse(web).contains("未支付"));
        assertEquals("6.0", server.await("/sdk7477/pay/indexv1", "out_orderid", "cp-50").param("paymoney"));
        page.findViewById(R.id.sdk7477_header_close).performClick();
        assertResult(0, 2002, "cp-50");
        assertTrue(page.isFinishing());

        Platform7477.setPaid("cp-51");
        payment(6, "cp-51");
        page = Host.next(SDKActivity.class);
        Host.browse((WebView) page.findViewById(R.id.sdk7477_h5pay_wv));
        page.findViewById(R.id.sdk7477_header_close).performClick();
        assertResult(1, 2000, "cp-51");
    }

    @Test
    public void wechatH5PageReportsThePaymentItSees() throws Exception {
        Platform7477.wechatTag = "weixinh5";
        login(1, ID_CARD);
        TeaAgent.EVENTS.clear();
        SDKActivity screen = payScreen("cp-60");
        choose(screen, R.id.sdk7477_recg_rl_weixin);
        SDKActivity page = Host.next(SDKActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals(SDKActivity.WECHAT_WAP_PAY, page.getIntent().getIntExtra("KEY_POSITION", -1));
        WebView web = (WebView) page.findViewById(R.id.sdk7477_h5pay_wv);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("out_orderid=cp-60"));
        assertEquals(server.url("/sdk7477/"), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(Host.browse(web).contains("未支付"));
        assertFalse(TeaAgent.EVENTS.toString(), TeaAgent.EVENTS.contains("purchase:60 gems:6:true"));

        Platform7477.setPaid("cp-60");
        Host.browse(web);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TeaAgent.EVENTS.contains("purchase:60 gems:6:true");
            }
        });
    }
}
