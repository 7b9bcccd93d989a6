package com.obsalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cysarel.qisiqiqi.Device;
import com.cysarel.qisiqiqi.Host;
import com.google.gson.Gson;
import com.obsalio.api.R;
import com.obsalio.bean.UpdateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /** Checks the platform's newest version against this app's versionCode (1) and returns the dialog shown. */
    private static Dialog check(Activity activity, int versionCode, boolean force) {
        Calendar updated = Calendar.getInstance();
        updated.clear();
        updated.set(2024, Calendar.MARCH, 5, 7, 9, 59);
        UpdateBean newest = new Gson().fromJson("{\"version_code\":" + versionCode + ",\"version_name\":\"2.0." + versionCode
                + "\",\"update_content\":\"修复\",\"update_time\":\"" + updated.getTimeInMillis()
                + "\",\"file_name\":\"g.apk\",\"file_size\":\"3M\","
                + "\"download_url\":\"http://127.0.0.1:1/g.apk\",\"force_update\":" + force + "}", UpdateBean.class);
        new UpdateManager(activity, "/sdcard/g", newest).checkUpdate();
        Host.idle(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onlyANewerVersionOffersTheUpdateAndAForcedOneCannotBePutOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        R.init(activity);
        String newest = activity.getString(R.string.sdk7477_update_newest);
        for (int older : new int[]{0, 1}) {
            List<String> texts = Host.texts(check(activity, older, false).getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains(newest));
        }
        Dialog offer = check(activity, 2, false);
        List<String> texts = Host.texts(offer.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2.0.2", "3M", "2024.03.05 07:09", "修复")));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.sdk7477_upinfo_btn_cancel).getVisibility());
        offer.findViewById(R.id.sdk7477_upinfo_btn_cancel).performClick();
        assertFalse(offer.isShowing());

        Dialog forced = check(activity, 2, true);
        assertEquals(View.GONE, forced.findViewById(R.id.sdk7477_upinfo_btn_cancel).getVisibility());
        forced.findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
        Host.idle(0);
        texts = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.sdk7477_no_sdcard)));
    }

    @Test
    public void aDownloadThatFailsClosesItsProgressAndSaysToCheckTheNetwork() throws Exception {
        Device.mountSdCard();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        R.init(activity);
        check(activity, 2, true).findViewById(R.id.sdk7477_upinfo_btn_ok).performClick();
        Host.idle(0);
        final Dialog progress = ShadowDialog.getLatestDialog();
        final String toast = activity.getString(R.string.sdk7477_check_network_connection);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(progress.isShowing());
    }
}
