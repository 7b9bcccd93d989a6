package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.Host;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.obsalio.config.ServerConfig;
import com.obsalio.database.UserDao;
import com.obsalio.widget.FloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The way out of an account, and the floating icon shown while logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class SDK7477Test {

    private StubServer server;
    private Game game;
    private Platform7477.Account account;

    /** The game starts and the player's saved account logs in again. */
    @Before
    public void setUp() throws Exception {
        server = Host.start();
        account = Platform7477.addAccount("hero09", ServerConfig.encodeUrlSafe("secret09"));
        game = Game.loggedIn(account, 1, "");
    }

    private List<View> windows() {
        WindowManager manager = (WindowManager) game.activity.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(manager)).getViews();
    }

    @Test
    public void logoutClearsTheLoginTellsTheGameAndHidesTheIcon() throws Exception {
        SDK7477.getInstance().resume(game.activity);
        Host.idle(800);
        FloatView icon = SDK7477.getInstance().mFloatView;
        assertEquals(View.VISIBLE, icon.getVisibility());

        ChannelInterface.logout(game.activity, game);
        Host.idle(0);
        assertEquals(22, (int) game.retCodes.get(2));
        assertFalse(SDK7477.isLoginSuccess || ChannelInterface.isLogined());
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals("", UserDao.getInstance().queryLastUser().getAccessToken());
        server.await("/mtj/user/logout", "uid", account.uid);

        Thread.sleep(600); // SDK7477 drops a logout within 500 ms of the one before
        ChannelInterface.logout(game.activity, game);
        Host.idle(0);
        assertEquals(23, (int) game.retCodes.get(3));
        assertEquals(game.activity.getString(R.string.sdk7477_not_login), game.results.get(3).getString("msg"));
    }

    @Test
    public void theIconShowsWhileResumedAndItsMenuOpensEachScreen() throws Exception {
        SDK7477 sdk = SDK7477.getInstance();
        sdk.resume(game.activity);
        Host.idle(800);
        FloatView icon = sdk.mFloatView;
        assertTrue(windows().contains(icon) && icon.getVisibility() == View.VISIBLE);

        icon.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, icon.findViewById(R.id.sdk7477_floatmenu_ll).getVisibility());
        server.await("/sdk7477/members/getMessageList", "uid", account.uid);
        int[] items = {R.id.sdk7477_floatmenu_usercenter, R.id.sdk7477_floatmenu_giftbag,
                R.id.sdk7477_floatmenu_help, R.id.sdk7477_floatmenu_news};
        int[] positions = {6, 7, 11, 19};
        for (int i = 0; i < items.length; i++) {
            icon.findViewById(items[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(positions[i], started.getIntExtra("KEY_POSITION", -1));
        }

        sdk.pause(game.activity);
        assertEquals(View.GONE, icon.getVisibility());
        sdk.destroy(game.activity);
        assertNull(sdk.mFloatView);
        assertFalse(windows().contains(icon));
    }
}
