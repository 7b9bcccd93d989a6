package com.cysarel.qisiqiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.cysarel.qisiqiqi.stubs.Platform7477;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Plays the game's and the device's part: starts the game, initialises the SDK, logs a player in, mounts an SD card. */
public final class Player {

    private static File sdcard;

    private Player() {
    }

    /** A callback that keeps the codes the game is told. */
    public static IDispatcherCb record(final List<Integer> codes) {
        return new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                codes.add(retCode);
            }
        };
    }

    /** Waits until the game has been told this code. */
    public static void await(final List<Integer> codes, final int code) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.contains(code);
            }
        });
    }

    /** Starts the game, which loads the channel and initialises it, as its first screen does; returns the game. */
    public static Activity launch(IDispatcherCb initCallback) throws Exception {
        Host.start();
        Host.grantPermissions();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Thread.sleep(600); // SDK7477 drops a call that comes within 500 ms of the one before
        ChannelInterface.loadChannelImp();
        ChannelInterface.init(game, false, initCallback);
        return game;
    }

    /** Starts the game and waits until the SDK's init screen has told it init is done. */
    public static Activity startGame() throws Exception {
        List<Integer> codes = new ArrayList<Integer>();
        Activity game = launch(record(codes));
        Host.next(SDKActivity.class);
        await(codes, 0);
        return game;
    }

    /**
     * Starts the game, and logs in through ChannelInterface with the one account saved on the device, which the
     * platform knows; the stand-in server then forgets the requests so far. accountType: 1 registered, 2 tourist;
     * phone: the bound phone or "".
     */
    public static Activity loggedIn(Platform7477.Account account, int accountType, String phone) throws Exception {
        Activity game = startGame();
        for (UserInfo user : UserDao.getInstance().queryAllUsers()) {
            UserDao.getInstance().deleteUser(user.getUid());
        }
        UserInfo saved = new UserInfo();
        saved.setUid(account.uid);
        saved.setUsername(account.username);
        saved.setPrInfo(account.prInfo);
        saved.setAccessToken(account.token);
        saved.setAccountType(accountType);
        saved.setPhone(phone);
        saved.setPhoneType(phone.isEmpty() ? 0 : 1);
        UserDao.getInstance().saveUser(saved);
        SDK7477.cleanUserInfo();
        SDK7477.isLoginSuccess = false;
        List<Integer> codes = new ArrayList<Integer>();
        Thread.sleep(600);
        ChannelInterface.login(game, record(codes), new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
            }
        });
        Host.next(LoginActivity.class);
        await(codes, 20);
        Host.start().clear();
        return game;
    }

    /**
     * The device gets a mounted SD card, which is the external storage where the FileProvider's external-path points:
     * the same folder in each test, as FileProvider keeps the folders it resolved for the rest of the run.
     */
    public static void mountSdCard() throws Exception {
        if (sdcard == null) {
            sdcard = Files.createTempDirectory("sdcard").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sdcard", sdcard, "SD card",
                UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
    }

    /** Waits for the SDK to ask the system to install the apk it downloaded into the download folder. */
    public static void awaitInstall(String apk) throws Exception {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.cysarel.qisiqiqi.fileprovider/sdk7477_download/com.cysarel.qisiqiqi/download/" + apk,
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(ServerConfig.getInstance().getDownloadDir(), apk);
        assertEquals("stand-in package download/" + apk, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
