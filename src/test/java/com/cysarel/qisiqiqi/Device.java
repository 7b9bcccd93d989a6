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

/** Plays the device's part: an SD card, and the system's installer. */
public final class Device {

    private static File sdcard;

    private Device() {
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
