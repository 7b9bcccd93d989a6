/*
 * Shows a full-screen camera preview with a take-photo button and a cancel button, and returns the
 * captured picture to the calling activity as a Base64 string. onCreate builds the views and
 * registers the activity as the surface callback. surfaceCreated opens a camera and calls
 * startPreview, surfaceChanged applies it again, and surfaceDestroyed stops and releases the
 * camera. The camera field and the previewStarted flag are shared by these callbacks and the
 * button handlers. RESULT_OK carries the "data" and "type" extras, 2 means the user cancelled, and
 * 1 means the camera could not be opened or previewed.
 */
package com.brinetec.android.plugin.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinetec.android.plugin.device.DeviceInfo;
import com.brinetec.android.plugin.device.ImageUtil;
import com.brinetec.android.plugin.device.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("NewApi")
public class BrinetecCameraActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Opened in surfaceCreated and set back to null whenever it is released, so null means no
     * camera is held. The take-photo handler uses it without a null check.
     */
    private Camera camera;
    /**
     * True when the camera came from Camera.open() rather than from the front-facing search.
     * startPreview uses it to choose the picture rotation.
     */
    private boolean defaultCameraOpened = false;
    /**
     * Set once startPreview has started the preview and cleared in surfaceDestroyed.
     * surfaceCreated skips opening a camera while it is true.
     */
    private boolean previewStarted = false;
    /**
     * Assigned only on API 15 in startPreview: the screen size by default, or 640x480 when the
     * camera lists that preview size.
     */
    int previewWidth, previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            SurfaceView surface = new SurfaceView(this);
            // A height of WRAP_CONTENT with weight 1 lets the preview fill all the vertical space
            // the button row leaves.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            surface.setLayoutParams(params);

            LinearLayout btnLayout = new LinearLayout(this);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);

            final Button takePhotoButton = new Button(this);
            // Both buttons use weight 1, so they split the row width evenly.
            takePhotoButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            takePhotoButton.setText("拍照");
            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "正在聚焦,请稍等...", Toast.LENGTH_LONG).show();
                    // Disabled so a second tap cannot start another focus-and-capture while one is
                    // running.
                    takePhotoButton.setEnabled(false);
                    // The picture is taken inside the focus callback whatever the value of
                    // success, so a failed focus still captures.
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            // The outer field is named explicitly because the callback parameter
                            // shadows it.
                            BrinetecCameraActivity.this.camera.takePicture(
                                    new Camera.ShutterCallback() { // 捕获图片回调
                                        @Override
                                        public void onShutter() {

                                        }
                                    }, new Camera.PictureCallback() {
                                        @Override
                                        public void onPictureTaken(byte[] data, Camera camera) {

                                        }
                                    }, new Camera.PictureCallback() {
                                        @Override
                                        public void onPictureTaken(byte[] data, Camera camera) {// 捕获图片后自动停止预览回调
                                            // The third callback receives the JPEG data. The data
                                            // is passed through ImageUtil.compress, encoded to
                                            // Base64 and returned under "data" with the fixed
                                            // "type" marker.
                                            try {
                                                byte[] newData = ImageUtil.compress(data, 100, 100);
                                                String b64 = ImageUtil.toBase64(newData);
                                                Intent rIntent = new Intent();
                                                rIntent.putExtra("data", b64);
                                                rIntent.putExtra("type", "brinetecCamer");
                                                setResult(RESULT_OK, rIntent);
                                            } catch (Exception ex) {
                                                // No result is set on failure, so the caller
                                                // receives the default cancelled result.
                                                Logger.error(DeviceInfo.getStackTraceString(ex));
                                            } finally {
                                                // finish runs in every case, so the activity closes
                                                // after one capture, whether or not it succeeded.
                                                finish();
                                            }
                                        }
                                    }
                            );
                            // Runs as soon as takePicture returns, before the picture callbacks
                            // fire, so the button is enabled again while the capture is still in
                            // progress.
                            takePhotoButton.setEnabled(true);
                        }
                    });
                }
            });
            Button cancelBtn = new Button(this);
            cancelBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            cancelBtn.setText("取消");
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 2 tells the caller the user cancelled, which is distinct from 1 for a
                    // camera failure.
                    setResult(2);
                    finish();
                }
            });
            btnLayout.addView(takePhotoButton);
            btnLayout.addView(cancelBtn);
            mainLayout.addView(surface);
            mainLayout.addView(btnLayout);
            setContentView(mainLayout);
            SurfaceHolder holder = surface.getHolder();
            holder.addCallback(this);
            // Camera previews on platform versions before API 11 need the push-buffer type; later
            // versions ignore it.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception ex) {
            // Any failure while building the views ends the activity with result 1.
            Toast.makeText(this, "无法开启相机！", Toast.LENGTH_LONG).show();
            setResult(1);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    @SuppressLint("NewApi")
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
        	// Camera.getNumberOfCameras and CameraInfo exist only from API 9, hence the version
        	// check.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    && !previewStarted) {
	            // A camera reporting front-facing is opened into the field. If none does, camera
	            // stays null and the default camera is opened below.
	            int cameraCount = Camera.getNumberOfCameras();
	            for (int i = 0; i < cameraCount; i++) {
	                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	                Camera.getCameraInfo(i, cameraInfo);
	                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	                    camera = Camera.open(i);
	                }
	            }
        	}
            if (camera == null && !previewStarted) {
                // Camera.open() opens the first back-facing camera and also works below API 9.
                camera = Camera.open();
                defaultCameraOpened = true;
            }
            // startPreview does nothing when camera is null.
            startPreview(surfaceHolder);
        } catch (Exception ex) {
            // Any failure while opening, such as the camera being in use, ends with result 1.
            setResult(1);
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so later callbacks
            // see that no camera is held.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Clearing the flag lets surfaceCreated open a camera again if the surface is recreated.
        if (previewStarted) {
            previewStarted = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Applies the parameters again and restarts the preview for the new surface. Nothing
        // happens if opening failed.
        if (camera != null) {
            startPreview(surfaceHolder);
        }
    }

    /**
     * Only an IOException from setPreviewDisplay is handled here. A runtime exception from the
     * camera goes to the caller, and surfaceCreated turns it into result 1.
     */
    private void startPreview(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                // setRotation sets the orientation written into the JPEG: 90 degrees for the
                // default camera and 270 for a front one.
                if (defaultCameraOpened) {
                    params.setRotation(90);
                } else {
                    params.setRotation(270);
                }
                // Turns the on-screen preview 90 degrees for the portrait layout; it does not
                // change the saved picture.
                camera.setDisplayOrientation(90);
            	
                // Auto focus is set only when listed, because setParameters throws on an
                // unsupported value.
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                // These settings apply only when SDK_INT is exactly 15.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    Display currentDisplay = getWindowManager().getDefaultDisplay();
                    DisplayMetrics dm = new DisplayMetrics();
                    currentDisplay.getMetrics(dm);
                    previewWidth = dm.widthPixels;
                    previewHeight = dm.heightPixels;
                    List<Camera.Size> list = params.getSupportedPreviewSizes();
                    // Every listed size is logged. If 640x480 is among them it becomes the preview
                    // size; otherwise the preview size is left unchanged and the fields keep the
                    // screen size.
                    for (int i = 0; i < list.size(); ++i) {
                        Log.v("getSupportedPreviewSizes(width)", String.valueOf(list.get(i).width));
                        Log.v("getSupportedPreviewSizes(height)", String.valueOf(list.get(i).height));
                        if (list.get(i).width == 640 && list.get(i).height == 480) {
                            previewWidth = 640;
                            previewHeight = 480;
                            params.setPreviewSize(640, 480);
                        }
                    }
                    // 4000 to 10000 means 4 to 10 frames per second.
                    params.setPreviewFpsRange(4000, 10000);//帧率以千分之一帧/秒为单位
                    params.setPictureFormat(PixelFormat.JPEG);
                    params.set("jpeg-quality", 85);
                }
                // None of the changes above take effect until this single setParameters call.
                camera.setParameters(params);
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException ex) {
                // Releasing the camera and clearing the field here keeps surfaceDestroyed from
                // releasing it a second time.
                camera.release();
                camera = null;
                setResult(1);//无法预览，同开启相机失败
                finish();
                return;
            }
            // Reached only after setPreviewDisplay succeeded.
            camera.startPreview();
            previewStarted = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks every key event as handled, so the back key does not close the
        // activity and the cancel button is the way out.
        return true;
    }

    //<editor-fold desc="内部方法">

    protected void setCameraDisplayOrientation(Camera camera, int angle){
        // Looks up setDisplayOrientation(int) by reflection and calls it with angle. Any exception
        // from the lookup or the call is only logged.
        try {
            Method setDisplayOrientation;
            setDisplayOrientation = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
            if (setDisplayOrientation != null)
                setDisplayOrientation.invoke(camera, new Object[] { angle });
        }
        catch (Exception e) {
            Logger.error(DeviceInfo.getStackTraceString(e));
        }
    }

    //</editor-fold>
}
