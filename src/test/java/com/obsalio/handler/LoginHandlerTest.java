package com.obsalio.handler;

import static org.junit.Assert.assertEquals;

import com.cysarel.qisiqiqi.Game;
import com.cysarel.qisiqiqi.example.GameApplication;
import com.obsalio.api.R;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.login.BaseSdkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LoginHandlerTest {

    @Test
    public void aFailureOrCancelReachesTheGameWithItsMessage() throws Exception {
        Game game = Game.start();
        LoginActivity screen = game.login();
        LoginHandler handler = new LoginHandler(screen,
                (BaseSdkFragment) screen.getSupportFragmentManager().findFragmentByTag("LoginSetFragment"));

        handler.sendMessage(handler.obtainMessage(1003, "network down"));
        handler.sendMessage(handler.obtainMessage(1003));
        handler.sendMessage(handler.obtainMessage(1002));
        game.await(4);
        assertEquals(Arrays.asList(0, 21, 21, 24), game.retCodes);
        assertEquals("network down", game.results.get(1).getString("msg"));
        assertEquals(screen.getString(R.string.sdk7477_login_fail), game.results.get(2).getString("msg"));
        assertEquals(screen.getString(R.string.sdk7477_login_cancel), game.results.get(3).getString("msg"));
    }
}
