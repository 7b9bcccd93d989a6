package com.brinetec.android.plugin.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BrinetecCameraActivityTest {

    private BrinetecCameraActivity activity;
    private ViewGroup buttons;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        activity = Robolectric.buildActivity(BrinetecCameraActivity.class).setup().get();
        ViewGroup main = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) main.getChildAt(1);
        // the device shows the preview surface
        activity.surfaceCreated(((SurfaceView) main.getChildAt(0)).getHolder());
    }

    @Test
    public void takesAPictureAndReturnsItInBase64() throws Exception {
        buttons.getChildAt(0).performClick();
        Field field = BrinetecCameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("brinetecCamer", result.getStringExtra("type"));
        // the shadow camera's picture is empty
        assertEquals("", result.getStringExtra("data"));
    }

    @Test
    public void cancelReturnsTwo() {
        buttons.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }
}
