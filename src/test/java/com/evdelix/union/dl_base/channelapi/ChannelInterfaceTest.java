package com.evdelix.union.dl_base.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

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
}
