package com.cysarel.qisiqiqi;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.cysarel.qisiqiqi.stubs.StubServer;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the game's part: calls ChannelInterface as a game does, and keeps each result it gets back.
 */
public final class Game implements IDispatcherCb {

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<Integer> retCodes = new ArrayList<Integer>();
    public final List<JSONObject> results = new ArrayList<JSONObject>();

    @Override
    public void onFinished(int retCode, JSONObject data) {
        retCodes.add(retCode);
        results.add(data);
    }

    /** The game starts against the stand-in servers on a device with no saved account, and initialises. */
    public static Game start() throws Exception {
        Host.start();
        Host.grantPermissions();
        Game game = new Game();
        game.init();
        forgetAccounts();
        return game;
    }

    /** Loads the channel and initialises it, as the game's first screen does; returns the SDK's init screen. */
    public SDKActivity init() throws Exception {
        int before = retCodes.size();
        begin();
        SDKActivity screen = Host.next(SDKActivity.class);
        await(before + 1);
        return screen;
    }

    /** Loads the channel and asks it to initialise, without waiting for the answer. */
    public void begin() throws Exception {
        Thread.sleep(600); // SDK7477 drops a call that comes within 500 ms of the one before
        ChannelInterface.loadChannelImp();
        ChannelInterface.init(activity, false, this);
    }

    /**
     * The game starts with one saved account, which the platform knows, and logs it in again; the stand-in server
     * then forgets the requests so far. phone: the phone saved as bound (the platform's, which the login refreshes), or "".
     */
    public static Game loggedIn(Platform7477.Account account, int accountType, String phone) throws Exception {
        Game game = start();
        saveAccount(account, accountType);
        UserInfo user = UserDao.getInstance().queryLastUser();
        user.setPhone(phone);
        user.setPhoneType(phone.isEmpty() ? 0 : 1);
        UserDao.getInstance().updateUser(user);
        game.login();
        game.await(2);
        StubServer server = Host.start(); // the bulletin shown after the login fetches the ad and refreshes the user
        server.await("/sdk7477/game/ads", null, null);
        server.await("/sdk7477/members/index", "username", account.username);
        server.clear();
        return game;
    }

    /** Starts with no saved account and no one logged in. */
    public static void forgetAccounts() {
        for (UserInfo user : UserDao.getInstance(RuntimeEnvironment.getApplication()).queryAllUsers()) {
            UserDao.getInstance().deleteUser(user.getUid());
        }
        SDK7477.cleanUserInfo();
        SDK7477.isLoginSuccess = false;
    }

    /** Keeps a platform account as saved after its last login on this device. */
    public static void saveAccount(Platform7477.Account account, int accountType) throws InterruptedException {
        UserInfo user = new UserInfo();
        user.setUid(account.uid);
        user.setUsername(account.username);
        user.setPrInfo(account.prInfo);
        user.setAccessToken(account.token);
        user.setAccountType(accountType);
        user.setIdCard(account.idCard);
        UserDao.getInstance().saveUser(user);
        Thread.sleep(5); // saved accounts are ordered by the time of their last login
    }

    /** The player taps the game's login button; returns the login screen the SDK shows. */
    public LoginActivity login() throws Exception {
        Thread.sleep(600);
        ChannelInterface.login(activity, this, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
            }
        });
        return Host.next(LoginActivity.class);
    }

    /** Waits until the game has this many results. */
    public void await(final int count) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return retCodes.size() >= count;
            }
        });
    }

    /** The player taps a view of the screen. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Host.idle(0);
    }

    /** Waits until the screen shows this toast, or this tip (BaseSdkFragment.showTipToast, shown from a timer). */
    public static void awaitToast(final String text) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Toast toast = ShadowToast.getLatestToast();
                View tip = toast == null || toast.getView() == null ? null
                        : toast.getView().findViewById(R.id.sdk7477_toast_tip_msg);
                return text.equals(tip == null ? ShadowToast.getTextOfLatestToast() : ((TextView) tip).getText().toString());
            }
        });
    }

    /** The player types into a field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
