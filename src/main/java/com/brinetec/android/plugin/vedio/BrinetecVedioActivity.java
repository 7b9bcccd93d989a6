/*
 * Records a short video from the camera into a fixed MP4 file in the app's external files
 * directory, lets the user replay it in an external player, and returns a result code to the
 * caller. The camera drives the SurfaceView preview until recording starts. startRecording then
 * releases the camera and hands the same surface to a MediaRecorder, and stopRecording reopens the
 * camera and restarts the preview. While recording, a Handler runs secondTick once per second, and
 * the tick calls stopRecording once the count passes the limit read from the launching intent.
 * Play and Confirm are enabled only after a recording has stopped.
 */
package com.brinetec.android.plugin.vedio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.device.PreferenceStore;
import com.brinetec.android.plugin.pub.PluginConfig;

import java.io.File;
import java.io.IOException;

public class BrinetecVedioActivity extends Activity {
	
	private Handler handler;//计时器
	/**
	 * Seconds counted by secondTick for the current recording; stopRecording resets it to 0.
	 */
	private int elapsedSeconds;
	private MediaRecorder mediaRecorder;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;	
	private boolean recording;
	private Camera camera;
	/**
	 * Recording size stays at 320x240 unless the plugin config supplies VedioWidth and VedioHeight
	 * values that parse as integers.
	 */
	private int videoWidth = 320;
	private int videoHeight = 240;
	
	/**
	 * Limit in seconds taken from the intent extra vedioTime; secondTick stops the recording once
	 * its count passes this value.
	 */
	private int maxDuration = 3;
	/**
	 * Set true only when stopRecording completes; Confirm reports RESULT_OK when it is true and
	 * RESULT_FIRST_USER otherwise.
	 */
	private boolean recordSuccess;
	
    private Button btnRecord;
    private Button btnPlay;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView timeText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(PreferenceStore.getLayoutId(this,"brinetec_plugin_vedio"));
        
        readParams();
        initViews();
    }
    
    protected void onDestroy() {
    	// The tick is removed first so a pending tick cannot call stopRecording while the activity
    	// is being torn down.
    	handler.removeCallbacks(secondTick);
		releaseCamera();
        if(mediaRecorder != null) {
        	mediaRecorder.stop();
        	mediaRecorder.release();
        }
        super.onDestroy();
    }

    private void initViews() {    	
    	timeText = findViewByResName("time");
    	
        btnRecord = findViewByResName("luXiang_bt");
        btnRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	startRecording();
            }
        });

        btnPlay = findViewByResName("bofang_bt");
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	playVideo();
            }
        });
        btnPlay.setEnabled(false);

        btnConfirm = findViewByResName("queren");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			setResult(recordSuccess ? RESULT_OK : RESULT_FIRST_USER);
            	finish();
            }
        });
        btnConfirm.setEnabled(false);

        btnCancel = findViewByResName("cancel");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
    			setResult(RESULT_CANCELED);
            	finish();
            }
        });
        
        handler = new Handler();
        surfaceView = findViewByResName("surfaceview");
    	surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    	surfaceView.getHolder().setFixedSize(800, 480);
    	
    	surfaceHolder = surfaceView.getHolder();
    	surfaceHolder.setKeepScreenOn(true);
    	// The camera is opened lazily once the surface exists and released when the surface is
    	// destroyed; surfaceChanged starts the preview, so it relies on surfaceCreated having set
    	// camera.
    	SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
			
			public void surfaceDestroyed(SurfaceHolder holder) {
				releaseCamera();
			}
			
			public void surfaceCreated(SurfaceHolder holder) {
				if(camera == null) {
					camera = Camera.open();
					try {
						camera.setPreviewDisplay(holder);
					} catch (IOException e) {}
				}
			}
			
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				camera.startPreview();
			}
		};
		surfaceHolder.addCallback(callback);
    }
    
    private void readParams() {
    	// Bundle.getInt returns 0 when vedioTime is absent, and with a limit of 0 the very first
    	// tick stops the recording.
    	maxDuration = getIntent().getExtras().getInt("vedioTime");
    	// A missing or unparseable value is swallowed, so the default size stays in effect.
    	try {
    		videoWidth = Integer.parseInt(PluginConfig.getParam("VedioWidth"));
    	} catch (Exception e) {}
    	try {
    		videoHeight = Integer.parseInt(PluginConfig.getParam("VedioHeight"));
    	} catch (Exception e) {}
    }
    
    private void playVideo() {
    	try {
    		// Plays the same file that startRecording writes; any failure to start a viewer shows
    		// a toast instead of crashing.
    		Uri uri = Uri.fromFile(new File(getExternalFilesDir(null), "brinetecVedio.mp4"));
            Intent play = new Intent(Intent.ACTION_VIEW);
            play.setDataAndType(uri,"video/mp4");
            startActivity(play);
		} catch (Exception e) {
			Toast.makeText(this, "视频播放失败！", Toast.LENGTH_LONG).show();
		}
    }
    
    private void startRecording() {
    	// The flag ignores repeated taps while a recording is in progress.
    	if(!recording) {
    		recording = true;
    		
    		btnRecord.setEnabled(false);//在录制时禁用【录制】按钮
    		btnCancel.setEnabled(false);//在录制时禁用【取消】按钮
    		btnPlay.setEnabled(false);
    		btnConfirm.setEnabled(false);
    		try {
				// Freeing the camera here lets MediaRecorder open it for its CAMERA video source.
				releaseCamera();//录制前释放相机
				
	            File videoFile = new File(getExternalFilesDir(null), "brinetecVedio.mp4");//录在应用自己的外部存储目录
	            videoFile.createNewFile();

	            // The setters follow the order MediaRecorder requires: sources, then output
	            // format, then size, rate and encoders, then output file, prepare and start;
	            // calling them in another order throws IllegalStateException.
	            mediaRecorder = new MediaRecorder();
	            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface()) ;//设置预览视频是在SurfaceView上
	            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//设置video源
	            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置audio源
	            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); 
	            mediaRecorder.setVideoSize(videoWidth, videoHeight);
	            mediaRecorder.setVideoFrameRate(4);//设置视频帧率
	            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
	            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	            // The recorder's own 30-minute cap is separate from maxDuration, which secondTick
	            // enforces.
	            mediaRecorder.setMaxDuration(30*60*1000);
	            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
	            mediaRecorder.prepare();
	            mediaRecorder.start();
	            
	            timeText.setVisibility(View.VISIBLE);
	            // Posting without delay makes the first tick run at once, so the counter reads 1
	            // at the start of recording.
	            handler.post(secondTick);
			} catch (Exception ex) {
				if(mediaRecorder != null) {//未开始录制的录像机不能stop，在此释放
					mediaRecorder.release();
					mediaRecorder = null;
				}
				recording = false;
				btnRecord.setEnabled(true);//录制失败可重新录制或取消
				btnCancel.setEnabled(true);
				recordSuccess = false;
				Toast.makeText(this, "视频录制失败...", Toast.LENGTH_LONG).show();
			}
    	}
    }
    
    private void stopRecording() {
    	try {
    		if(recording) {
    			mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                
                handler.removeCallbacks(secondTick);
                timeText.setVisibility(View.GONE);
                int recordedSeconds = elapsedSeconds;
                elapsedSeconds = 0;
                recording = false;
                // The counter reads 1 as soon as recording starts, so one is subtracted. For
                // example, with maxDuration 3 the ticks read 1, 2, 3 and 4 at about 0 to 3 s, the
                // recording stops at 4 and the toast says 3.
                Toast.makeText(this, "您录制了 "+(recordedSeconds-1)+" 秒钟的视频", Toast.LENGTH_LONG).show();
    		}
    		
            // The camera was released before recording, so it is reopened and bound to the same
            // holder to resume the preview.
            if(camera == null) {
				camera = Camera.open();
				try {
					camera.setPreviewDisplay(surfaceHolder);
				} catch (IOException e) {}
			}
            camera.startPreview();
            
            btnRecord.setEnabled(true);//录制结束可使用【录制】按钮
            btnCancel.setEnabled(true);//录制结束可使用【取消】按钮
    		btnPlay.setEnabled(true);
    		btnConfirm.setEnabled(true);
            
            recordSuccess = true;
		} catch (Exception e) {
			recordSuccess = false;
			Toast.makeText(this, "视频停止失败...", Toast.LENGTH_LONG).show();
		}
    }
    
    private Runnable secondTick = new Runnable() {
		public void run() {
			elapsedSeconds++;
			timeText.setText(elapsedSeconds + "秒");
			// The next tick is posted before stopRecording runs, so stopRecording's
			// removeCallbacks cancels it; in the reverse order the tick would keep rescheduling
			// itself after the stop.
			handler.postDelayed(secondTick, 1000L);
			if(elapsedSeconds > maxDuration) {
				stopRecording();
			}
		}
	};
    
    /**
     * The null check turns repeated calls from surfaceDestroyed, onDestroy and startRecording into
     * no-ops.
     */
    private void releaseCamera() {
        if (camera != null){
        		camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Resolves the view id from its resource name through PreferenceStore; because of the
     * unchecked cast, a view of the wrong type fails with ClassCastException at the caller's
     * assignment.
     */
    private <T extends View> T findViewByResName(String name) {
        return (T) findViewById(PreferenceStore.getViewId(this, name));
    }
}
