package com.obsalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.Device;
import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.login.LoginDialogFragment;
import com.obsalio.app.service.DownloadService;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.obsalio.util.ClipboardUtils;
import com.obsalio.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SDKActivityTest {

    /** Opens the SDK screen at this position with the extras its callers (floating menu, user centre) give. */
    private static ActivityController<SDKActivity> open(Activity game, int position, Bundle extras) {
        Intent intent = new Intent(game, SDKActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_POSITION", position);
        ActivityController<SDKActivity> screen = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        Host.idle(0);
        return screen;
    }

    private static Bundle fmtExtras(boolean value) {
        Bundle extras = new Bundle();
        extras.putBoolean("KEY_FMT_EXTRAS", value);
        return extras;
    }

    /** The next screen the SDK opens, checked to be the SDK screen at this position. */
    private static SDKActivity next(int position) throws Exception {
        SDKActivity screen = Host.next(SDKActivity.class);
        assertEquals(position, screen.getIntent().getIntExtra("KEY_POSITION", -1));
        return screen;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void awaitFinished(final Activity screen) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    private static void awaitShown(final View view) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Waits for the platform's list to reach the list view, and lays out its rows. */
    private static ListView awaitList(Activity screen, int id) throws Exception {
        final ListView list = (ListView) screen.findViewById(id);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        shadowOf(list).populateItems();
        return list;
    }

    /** Fills the fields (id, text pairs), clicks the button and waits for the screen's tip. */
    private static void refuses(Activity screen, int button, int tip, Object... fields) throws Exception {
        for (int i = 0; i < fields.length; i += 2) {
            type(screen, (Integer) fields[i], (String) fields[i + 1]);
        }
        ShadowToast.reset();
        click(screen, button);
        final String shown = screen.getString(tip);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedCustomToast(shown, R.id.sdk7477_toast_tip_msg);
            }
        });
    }

    @Test
    public void userCenterShowsTheTouristActivatesItByUsernameAndOpensItsScreens() throws Exception {
        Platform7477.Account tourist = Platform7477.addAccount("a1b2c3d4e5", "");
        Activity game = Game.loggedIn(tourist, 2, "").activity;

        ActivityController<SDKActivity> controller = open(game, SDKActivity.USERCENTER, null);
        SDKActivity center = controller.get();
        assertTrue(Host.texts(center.getWindow().getDecorView()).containsAll(Arrays.asList("a1b2c3d4e5",
                game.getString(R.string.sdk7477_tourist_account), game.getString(R.string.sdk7477_active_now),
                game.getString(R.string.sdk7477_bind_phone_improve_safety))));
        click(center, R.id.sdk7477_userct_account);
        SDKActivity active = next(SDKActivity.ACTIVE);
        type(active, R.id.sdk7477_loginbyname_acn, "hero2024");
        type(active, R.id.sdk7477_loginbyname_pwd, "secret77");
        click(active, R.id.sdk7477_loginbyname_btn_enter);
        awaitFinished(active);

        Platform7477.Account hero = Platform7477.account("hero2024");
        assertEquals(tourist.uid, hero.uid);
        assertEquals(ServerConfig.encodeUrlSafe("secret77"), hero.prInfo);
        UserInfo saved = UserDao.getInstance().queryLastUser();
        assertEquals("hero2024", saved.getUsername());
        assertEquals(1, saved.getAccountType());
        assertEquals(hero.prInfo, saved.getPrInfo());
        controller.pause().resume();
        assertEquals("hero2024", text(center, R.id.sdk7477_userct_tv_acn));
        assertEquals(game.getString(R.string.sdk7477_current_account), text(center, R.id.sdk7477_userct_account_remark));

        int[][] rows = {{R.id.sdk7477_userct_userinfo, SDKActivity.USERINFO}, {R.id.sdk7477_userct_safety, SDKActivity.SAFETY},
                {R.id.sdk7477_userct_changepwd, SDKActivity.CHANGEPWD}};
        for (int[] row : rows) {
            click(center, row[0]);
            next(row[1]);
        }
    }

    @Test
    public void userInfoSavesGenderAndBirthday() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("info01", "pr-i");
        account.phone = "13900002222";
        Activity game = Game.loggedIn(account, 1, "13900002222").activity;

        SDKActivity info = open(game, SDKActivity.USERINFO, null).get();
        assertEquals("info01", text(info, R.id.sdk7477_userinfo_acn));
        assertEquals("13900002222", text(info, R.id.sdk7477_userinfo_phone));
        click(info, R.id.sdk7477_userinfo_female);
        click(info, R.id.sdk7477_userinfo_birthday_ll);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.sdk7477_datepicker_year)).setValue(1995);
        ((WheelView) picker.getContentView().findViewById(R.id.sdk7477_datepicker_month)).setValue(8);
        ((WheelView) picker.getContentView().findViewById(R.id.sdk7477_datepicker_day)).setValue(17);
        picker.dismiss();
        assertEquals("1995-8-17", text(info, R.id.sdk7477_userinfo_birthday));
        click(info, R.id.sdk7477_userinfo_operate);

        awaitFinished(info);
        assertEquals("2", account.gender);
        assertEquals("1995-8-17", account.birthday);
        assertTrue(ShadowToast.showedCustomToast(game.getString(R.string.sdk7477_done), R.id.sdk7477_toast_success_msg));
    }

    @Test
    public void changePwdChangesThePasswordAndLogsOut() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("pwd01", ServerConfig.encodeUrlSafe("old-pass1"));
        Activity game = Game.loggedIn(account, 1, "").activity;

        SDKActivity change = open(game, SDKActivity.CHANGEPWD, null).get();
        type(change, R.id.sdk7477_changepwd_curpwd, "old-pass1");
        type(change, R.id.sdk7477_changepwd_newpwd, "new-pass2");
        type(change, R.id.sdk7477_changepwd_confirm, "new-pass2");
        click(change, R.id.sdk7477_changepwd_btn_confirm);

        awaitFinished(change);
        assertEquals(ServerConfig.encodeUrlSafe("new-pass2"), account.prInfo);
        assertFalse(SDK7477.isLoginSuccess);
        UserInfo saved = UserDao.getInstance().queryLastUser();
        assertEquals("", saved.getPrInfo());
        assertEquals("", saved.getAccessToken());
        assertTrue(ShadowToast.showedCustomToast(game.getString(R.string.sdk7477_resetpwd_success), R.id.sdk7477_toast_success_msg));
    }

    @Test
    public void safetyBindsAPhoneWithItsSmsCodeAndVerifiesTheIdCard() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("safe01", "pr-s");
        Activity game = Game.loggedIn(account, 1, "").activity;
        SDKActivity safety = open(game, SDKActivity.SAFETY, null).get();

        click(safety, R.id.sdk7477_safety_bindphone);
        SDKActivity bind = next(SDKActivity.BINDPHONE);
        type(bind, R.id.sdk7477_loginbyphone_acn, "13712345678");
        click(bind, R.id.sdk7477_loginbyphone_sms);
        Host.start().await("/sdk7477/index/sendMsmCode", "phone", "13712345678");
        type(bind, R.id.sdk7477_loginbyphone_pwd, Platform7477.smsCode("13712345678"));
        click(bind, R.id.sdk7477_loginbyphone_btn_enter);
        awaitShown(bind.findViewById(R.id.sdk7477_bindphone_ll_fulfill));
        assertEquals("13712345678", text(bind, R.id.sdk7477_bindphone_tv_phone));
        assertEquals("13712345678", account.phone);
        assertEquals("13712345678", UserDao.getInstance().queryLastUser().getPhone());
        bind.finish();
        click(safety, R.id.sdk7477_safety_bindphone);
        assertEquals("137****5678", text(next(SDKActivity.BINDPHONE), R.id.sdk7477_bindphone_tv_phone));

        click(safety, R.id.sdk7477_safety_idcard);
        SDKActivity idCard = next(SDKActivity.IDCARD);
        type(idCard, R.id.sdk7477_idcard_rname, "张三");
        type(idCard, R.id.sdk7477_idcard_num, "110101199003071234");
        click(idCard, R.id.sdk7477_idcard_operat);
        awaitShown(idCard.findViewById(R.id.sdk7477_idcard_ll_fulfill));
        assertEquals("110101199003071234", account.idCard);
        assertEquals("张三", account.realName);
        assertEquals("110101199003071234", SDK7477.getUserInfo().getIdCard());
        assertTrue(SDK7477.getUserInfo().isPhoneBound());
    }

    @Test
    public void activeActivatesATouristByRealNameOrByPhone() throws Exception {
        Platform7477.fcmActive = 1;
        try {
            Platform7477.Account first = Platform7477.addAccount("f1e2d3c4b5", "");
            Activity game = Game.loggedIn(first, 2, "").activity;
            SDKActivity active = open(game, SDKActivity.ACTIVE, fmtExtras(true)).get();
            type(active, R.id.sdk7477_loginbyname_acn, "knight88");
            type(active, R.id.sdk7477_loginbyname_pwd, "secret88");
            click(active, R.id.sdk7477_loginbyname_btn_enter);
            assertEquals(View.VISIBLE, active.findViewById(R.id.sdk7477_active_idcard).getVisibility());
            type(active, R.id.sdk7477_idcard_rname, "李四");
            type(active, R.id.sdk7477_idcard_num, "110101200001011234");
            click(active, R.id.sdk7477_idcard_operat);
            awaitFinished(active);
            Platform7477.Account knight = Platform7477.account("knight88");
            assertEquals(first.uid, knight.uid);
            assertEquals("李四", knight.realName);
            UserInfo saved = UserDao.getInstance().queryLastUser();
            assertEquals("knight88", saved.getUsername());
            assertEquals("110101200001011234", saved.getIdCard());

            Platform7477.Account second = Platform7477.addAccount("a9b8c7d6e5", "");
            game = Game.loggedIn(second, 2, "").activity;
            active = open(game, SDKActivity.ACTIVE, fmtExtras(true)).get();
            click(active, R.id.sdk7477_header_back);
            Host.idle(0);
            click(active, R.id.sdk7477_loginset_btn_1);
            Host.idle(0);
            type(active, R.id.sdk7477_loginbyphone_acn, "13598765432");
            click(active, R.id.sdk7477_loginbyphone_sms);
            Host.start().await("/sdk7477/index/sendMsmCode", "phone", "13598765432");
            type(active, R.id.sdk7477_loginbyphone_pwd, Platform7477.smsCode("13598765432"));
            click(active, R.id.sdk7477_loginbyphone_btn_enter);
            awaitFinished(active);
            assertEquals("13598765432", second.phone);
            saved = UserDao.getInstance().queryLastUser();
            assertEquals(second.uid, saved.getUid());
            assertEquals("13598765432", saved.getPhone());
            assertEquals(3, saved.getAccountType());
            assertTrue(SDK7477.isLoginSuccess);
        } finally {
            Platform7477.fcmActive = 0;
        }
    }

    @Test
    public void giftbagListsTheGiftsGetsACodeAndCopiesIt() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("gift01", "pr-g");
        Activity game = Game.loggedIn(account, 1, "").activity;

        SDKActivity gifts = open(game, SDKActivity.GIFTBAG, null).get();
        ListView list = awaitList(gifts, R.id.sdk7477_giftbag_lv);
        String receive = game.getString(R.string.sdk7477_click_receive);
        assertEquals(Arrays.asList("新手礼包", "新手", receive, "至尊礼包", "至尊", receive), Host.texts(list));
        list.getChildAt(1).findViewById(R.id.sdk7477_gift_item_btn_operat).performClick();
        final TextView code = (TextView) gifts.findViewById(R.id.sdk7477_giftbag_detail_cardid);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.getText().length() > 0;
            }
        });
        assertTrue(Host.texts(gifts.getWindow().getDecorView()).containsAll(Arrays.asList("至尊礼包", "钻石x100，坐骑x1")));
        click(gifts, R.id.sdk7477_giftbag_detail_operat);
        assertEquals(code.getText().toString(), ClipboardUtils.getClipboardText(game));
        Host.idle(0);
        assertEquals(game.getString(R.string.sdk7477_copy_to_clipboard), ShadowToast.getTextOfLatestToast());

        list = awaitList(open(game, SDKActivity.GIFTBAG, null).get(), R.id.sdk7477_giftbag_lv);
        assertEquals(Arrays.asList("新手礼包", "新手", receive, "至尊礼包", code.getText().toString(), "至尊",
                game.getString(R.string.sdk7477_already_receive)), Host.texts(list));
    }

    @Test
    public void aScreenRecreatedByTheSystemShowsItsPageOnceWithoutItsLostDialog() throws Exception {
        ActivityController<SDKActivity> controller = open(Game.start().activity, SDKActivity.HELP, null);
        LoginDialogFragment loading = new LoginDialogFragment();
        loading.setDialog(new Dialog(controller.get()));
        loading.show(controller.get().getSupportFragmentManager(), "loading");
        Host.idle(0);
        controller.recreate();
        Host.idle(0);
        assertEquals(1, Host.pages(controller.get()));
    }

    @Test
    public void wechatH5PayTellsTheGameUnpaidWhenThePayAppAnswersWithoutExtras() throws Exception {
        Activity game = Game.start().activity;
        final List<Integer> codes = new ArrayList<Integer>();
        CallbackListener<PayResult> before = SDK7477.mPayResultListener;
        SDK7477.mPayResultListener = new CallbackListener<PayResult>() {
            @Override
            public void callback(int code, PayResult result) {
                codes.add(code);
            }
        };
        try {
            Bundle extras = new Bundle();
            extras.putString("P_URL", Host.start().url("/sdk7477/pay/indexv1"));
            SDKActivity page = open(game, SDKActivity.WECHAT_WAP_PAY, extras).get();
            page.getSupportFragmentManager().findFragmentByTag("WetChatPayH5Fragment")
                    .onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
            assertEquals(Arrays.asList(2001), codes);
        } finally {
            SDK7477.mPayResultListener = before;
        }
    }

    @Test
    public void gameBoxDownloadsInTheServiceWithItsNotification() throws Exception {
        Device.mountSdCard();
        Platform7477.Account account = Platform7477.addAccount("box01", "pr-x");
        Activity game = Game.loggedIn(account, 1, "").activity;
        SDKActivity gifts = open(game, SDKActivity.GIFTBAG, null).get();
        gifts.getSupportFragmentManager().findFragmentByTag("GiftbagFragment").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

        Device.awaitInstall("7477gamebox.apk");
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1001);
        assertEquals(game.getString(R.string.sdk7477_downloading_gamebox), shown.tickerText.toString());
        Intent install = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(install.getData().toString().endsWith("/download/7477gamebox.apk"));
    }

    @Test
    public void updateAtInitDownloadsInTheDownloadScreenAndAsksToInstall() throws Exception {
        Device.mountSdCard();
        Platform7477.newestVersionCode = 3;
        Platform7477.newestVersionName = "1.2.0";
        try {
            Host.start();
            Host.grantPermissions();
            Game game = new Game();
            game.begin();
            SDKActivity init = next(SDKActivity.INIT);
            Host.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    return dialog != null && Host.texts(dialog.getWindow().getDecorView()).contains("1.2.0");
                }
            });
            ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
            SDKActivity download = next(SDKActivity.DOWNLOAD);
            awaitFinished(download);
            Device.awaitInstall("game-1.2.0.apk");
            assertTrue(game.retCodes.isEmpty());
            shadowOf(init).receiveResult(download.getIntent(), shadowOf(download).getResultCode(), null);
            game.await(1);
            assertEquals(0, (int) game.retCodes.get(0));
        } finally {
            Platform7477.newestVersionCode = 0;
        }
    }

    @Test
    public void newsListsTheMessagesWithTheirDaysAndShowsOne() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("news01", "pr-n");
        Activity game = Game.loggedIn(account, 1, "").activity;
        SDKActivity news = open(game, SDKActivity.NEWS, null).get();
        ListView list = awaitList(news, R.id.sdk7477_news_lv);
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        long now = System.currentTimeMillis();
        assertEquals(Arrays.asList("系统维护通知", day.format(new Date(now - 3600000L)), "活动预告",
                day.format(new Date(now - 7200000L))), Host.texts(list));

        shadowOf(list).performItemClick(1);
        TextView detail = (TextView) news.findViewById(R.id.sdk7477_news_tv_detail);
        awaitShown(detail);
        assertEquals("周末双倍经验活动即将开启。", detail.getText().toString());
        Host.start().await("/sdk7477/members/getMessageDetail", "id", "2");
        click(news, R.id.sdk7477_header_back);
        assertEquals(View.GONE, detail.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void followUsHelpAndTheAgreementPageShowAndClose() throws Exception {
        Game player = Game.start();
        Activity game = player.activity;
        SDKActivity follow = open(game, SDKActivity.FOLLOWUS, null).get();
        assertEquals(game.getString(R.string.sdk7477_follow), text(follow, R.id.sdk7477_title_tv));
        click(follow, R.id.sdk7477_header_close);
        assertTrue(follow.isFinishing());

        SDKActivity help = open(game, SDKActivity.HELP, null).get();
        assertTrue(Host.texts(help.getWindow().getDecorView()).containsAll(Arrays.asList(
                game.getString(R.string.sdk7477_cusmser_service_phone), "V" + SDK7477.VERSION_NAME)));
        click(help, R.id.sdk7477_cusmser_ll_callphone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + game.getString(R.string.sdk7477_call_phone), dial.getData().toString());

        Activity login = player.login();
        Game.click(login, R.id.sdk7477_loginset_btn_2);
        Thread.sleep(600);
        click(login, R.id.sdk7477_pact_ll); // the user agreement
        SDKActivity html = Host.next(SDKActivity.class);
        assertEquals(SDKActivity.HTMLWEB, html.getIntent().getIntExtra("KEY_POSITION", -1));
        WebView web = (WebView) html.findViewById(R.id.sdk7477_html_wv);
        assertTrue(Host.browse(web).contains("7477用户协议"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000007477"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        click(html, R.id.sdk7477_actionbar_tv_back);
        assertTrue(html.isFinishing());
    }

    @Test
    public void formsRefuseEmptyShortOrMismatchedFieldsAndSendNothing() throws Exception {
        Platform7477.Account account = Platform7477.addAccount("form01", "pr-f");
        Activity game = Game.loggedIn(account, 2, "").activity;
        StubServer server = Host.start();

        SDKActivity change = open(game, SDKActivity.CHANGEPWD, null).get();
        int ok = R.id.sdk7477_changepwd_btn_confirm;
        refuses(change, ok, R.string.sdk7477_no_now_pwd_warning);
        refuses(change, ok, R.string.sdk7477_no_new_pwd_warning, R.id.sdk7477_changepwd_curpwd, "old-pass1");
        refuses(change, ok, R.string.sdk7477_no_again_pwd_warning, R.id.sdk7477_changepwd_newpwd, "new-pass2");
        refuses(change, ok, R.string.sdk7477_pwd_inconsistent, R.id.sdk7477_changepwd_confirm, "new-pass3");

        SDKActivity bind = open(game, SDKActivity.BINDPHONE, null).get();
        int submit = R.id.sdk7477_loginbyphone_btn_enter;
        refuses(bind, R.id.sdk7477_loginbyphone_sms, R.string.sdk7477_no_phone_num_warning);
        refuses(bind, submit, R.string.sdk7477_phone_error, R.id.sdk7477_loginbyphone_acn, "1371234567");
        refuses(bind, submit, R.string.sdk7477_no_ver_code_warning, R.id.sdk7477_loginbyphone_acn, "13712345678");

        SDKActivity idCard = open(game, SDKActivity.IDCARD, null).get();
        int verify = R.id.sdk7477_idcard_operat;
        refuses(idCard, verify, R.string.sdk7477_no_realname_warning, R.id.sdk7477_idcard_num, "110101199003071234");
        refuses(idCard, verify, R.string.sdk7477_no_idcard_warning, R.id.sdk7477_idcard_rname, "张三", R.id.sdk7477_idcard_num, "");

        SDKActivity active = open(game, SDKActivity.ACTIVE, fmtExtras(true)).get();
        int activate = R.id.sdk7477_loginbyname_btn_enter;
        refuses(active, activate, R.string.sdk7477_no_username_warning, R.id.sdk7477_loginbyname_pwd, "secret77");
        refuses(active, activate, R.string.sdk7477_no_password_warning,
                R.id.sdk7477_loginbyname_acn, "hero2025", R.id.sdk7477_loginbyname_pwd, "");

        Thread.sleep(300);
        for (String path : new String[]{"members/update_pwd", "index/sendMsmCode", "index/checkMsmCode",
                "members/bindIdcard", "members/active"}) {
            assertTrue(path, server.received("/sdk7477/" + path).isEmpty());
        }
    }
}
