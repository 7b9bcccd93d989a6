package com.brinetec.android.plugin.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cysarel.qisiqiqi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrinetecVedioActivityTest {

    private BrinetecVedioActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinetecVedioActivity.class).putExtra("vedioTime", 2);
        activity = Robolectric.buildActivity(BrinetecVedioActivity.class, intent).setup().get();
    }

    @Test
    public void recordsUpToVedioTimeThenConfirmReturnsOk() {
        activity.findViewById(R.id.luXiang_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.findViewById(R.id.queren).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(R.id.queren).isEnabled());

        // play hands the player the recorded file, kept in the app's own external folder
        activity.findViewById(R.id.bofang_bt).performClick();
        File video = new File(activity.getExternalFilesDir(null), "brinetecVedio.mp4");
        assertTrue(video.exists());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(video), play.getData());

        activity.findViewById(R.id.queren).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedRecordingCanBeRetriedOrCanceled() throws Exception {
        // the video cannot be written: a file stands where its folder should be
        File folder = activity.getExternalFilesDir(null);
        assertTrue(folder.delete() && folder.createNewFile());
        activity.findViewById(R.id.luXiang_bt).performClick();
        assertEquals("视频录制失败...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.luXiang_bt).isEnabled());
        assertTrue(activity.findViewById(R.id.cancel).isEnabled());
        assertFalse(activity.findViewById(R.id.queren).isEnabled());

        assertTrue(folder.delete() && folder.mkdirs());
        activity.findViewById(R.id.luXiang_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.findViewById(R.id.queren).isEnabled());
        activity.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void cancelReturnsCanceled() {
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
