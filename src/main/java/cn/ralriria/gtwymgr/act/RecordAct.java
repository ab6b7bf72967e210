/*
 * Records a short MP4 clip from the device camera while a finger is held on the preview area, then
 * broadcasts the file path to other components. The surface callbacks open a camera for preview. A
 * touch-down reopens the camera through recordVideo and starts a handler tick every 100 ms that
 * fills the progress bar. A touch-up, or the tick after the hundredth, stops through recordsStop
 * and sends the video. recordsStop releases both the recorder and the camera, and onPause and
 * onDestroy also call it. The camera, recorder, surface holder and cameraPosition are shared by
 * the touch, click and surface callbacks.
 */
package cn.ralriria.gtwymgr.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.norlevel.actbase.MyActBase;
import com.norlevel.utils.SupportedSizesReflect;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 录制视频界面
 * 使用定时器更新进度条  
 * 布局文件：act_record.xml
 */
public class RecordAct extends MyActBase implements SurfaceHolder.Callback,MediaPlayer.OnPreparedListener,
	MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,
	OnClickListener, OnTouchListener{
	private ProgressBar progressBar;
	private Camera camera;
	private Parameters cameraParameters = null;
	private SurfaceView surfaceview;
	private SurfaceHolder surfaceHolder;
	private MediaRecorder  mediarecorder; 
	/**
	 * Counts the 100 ms ticks since recording began, and is also the value shown on the 0–100
	 * progress bar.
	 */
	private int countTotal = 0;//总长度
	private String videoPath;
	private boolean isFlashOn = false;
	private boolean isCameraBack = true;
	/**
	 * recordVideo opens camera id 0 when this is 1 and camera id 1 otherwise; only cameraBack
	 * changes it, while surfaceCreated goes by isCameraBack instead.
	 */
	private int cameraPosition=1;//0代表前置摄像头  1代表后置摄像头 
	private View recorder_flashlight;
	private View recorder_frontcamera;
	private android.os.PowerManager.WakeLock mWakeLock;
 	/**
 	 * Each message is one tick. Tick 101 comes about 10.1 s after touch-down; it stops the
 	 * recording, sends the video and closes the screen. Every earlier tick updates the bar and
 	 * schedules the next one.
 	 */
 	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			countTotal++;
			if(countTotal > 100){
				recordsStop();
				sendVideo();
				finish();
			}else{
				progressBar.setProgress(countTotal);
				mHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addViewFillInRoot(R.layout.act_record);
		addTextNav("视频录制");
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// The name comes from the creation time in milliseconds, so every recording made in this
		// activity instance writes to the same file.
		videoPath = MyApplet.getInstance().getExternalCacheDir().getAbsolutePath()+File.separator+String.valueOf(System.currentTimeMillis())+".mp4";
		initView();
		// These calls only ever make the buttons visible, so whatever visibility they start with
		// comes from the layout.
		enableOrDisableFrontcamera();
		enableOrDisableFlashlight();
	}
	
	private void initView() {
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		SurfaceHolder holder = surfaceview.getHolder();
		holder.addCallback(this);
		// Older platforms require the push-buffer type for camera preview surfaces; newer ones set
		// it automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		progressBar = (ProgressBar) findViewById(R.id.recorder_progress);
		progressBar.setMax(100);
		// Touches on the preview's parent view start and stop recording.
		findViewById(R.id.recorder_surface_parent).setOnTouchListener(this);
		recorder_frontcamera = findViewById(R.id.recorder_frontcamera);
		recorder_flashlight = findViewById(R.id.recorder_flashlight);
		recorder_frontcamera.setOnClickListener(this);
		recorder_flashlight.setOnClickListener(this);
	}
	
	/**
	 * 前摄像头开启功能判断
	 */
	@SuppressLint("InlinedApi")
	private void enableOrDisableFrontcamera(){
		PackageManager pm = getPackageManager();
		if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
			recorder_frontcamera.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 闪光灯开启功能判断
	 */
	private void enableOrDisableFlashlight(){
		PackageManager pm = getPackageManager();
		if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
			recorder_flashlight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		 //获取唤醒锁,保持屏幕常亮  
        if(mWakeLock == null){  
        	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        	// The lock is acquired only while the field is null, and onPause releases it and
        	// clears the field, so each resume holds at most one lock.
        	mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordPlayAct");  
        	mWakeLock.acquire();
        }  
	}

 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If the recorder cannot start, the screen closes with a toast. Otherwise the count is
			// reset, so the bar restarts at zero before the first tick.
			if(!recordVideo()){
				finish();
				showErrorToast("照相机出现了异常");
			}else{
				countTotal = 0;
				mHandler.sendEmptyMessageDelayed(0, 100);
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean recorded = recordsStop();
			// Removing the pending tick keeps the handler from stopping and sending a second time
			// after this release.
			mHandler.removeMessages(0);
			// A recording that could not be stopped, e.g. after a very quick release, holds no
			// video and is not sent.
			if(recorded){
				sendVideo();
			}else{
				showErrorToast("视频录制失败");
			}
			finish();
			break;
		}
		return true;
	}
	
	/**
	 * 发送视频
	 */
	private void sendVideo(){
		// Receivers of the broadcast find the recorded file's path under the VIDEO_PATH extra.
		setResult(Activity.RESULT_OK);
		Intent intent = new Intent("com.ralriria.sls.add_video");
		intent.putExtra("VIDEO_PATH", videoPath);
		sendBroadcast(intent);
	}
	
	public void onPrepared(MediaPlayer mp) {
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {  
		    mWakeLock.release();  
		    mWakeLock = null;  
		} 
		// Leaving the screen in the middle of a recording ends it without sending anything.
		recordsStop();
	}

	/**
	 * 停止当前录像
	 * @return false when a recorder was running and its stop failed, so the file holds no video
	 */
	private boolean recordsStop(){
		// This stays true when no recorder exists, so a caller gets false only when a stop
		// actually failed.
		boolean stopped = true;
 		if (mediarecorder != null) {
			// stop can throw, for example when recording never really started or no data was
			// recorded yet; release still runs.
			try{mediarecorder.stop();}catch(Exception e){stopped = false;}
			try{mediarecorder.release();}catch(Exception e){}
			mediarecorder = null;
		}
		if(camera != null){
			camera.release();
			camera = null;
		}
		return stopped;
	}
	
	//video recorder
	private boolean recordVideo(){
		// Releases the preview camera opened in surfaceCreated, because Camera.open fails for a
		// camera that another instance still holds.
		recordsStop();
		mediarecorder = new MediaRecorder();
		// Camera.open throws when the camera is busy or missing, which fails like the steps below.
		try{
			if(cameraPosition == 1){
				camera = Camera.open(0); // 打开后置摄像头
				deal(camera);
				// Sets the rotation stored in the file: 90° for the back camera and 270° for the
				// front one, to go with the 90° portrait display orientation.
				mediarecorder.setOrientationHint(90);
			}else{
				camera = Camera.open(1); // 打开前置摄像头
				Parameters params = camera.getParameters();
				camera.setDisplayOrientation(90);
				camera.setParameters(params);
				mediarecorder.setOrientationHint(270);
			}
		}catch(Exception e){
			return false;
		}
		 
		// The camera must be unlocked before it is given to MediaRecorder with setCamera.
		camera.unlock(); // 解锁
		try{
			mediarecorder.setCamera(camera);
		}catch(Exception e){
			return  false;
		}  
		// MediaRecorder needs its sources set before the output format, and the format before the
		// encoders and output file, all ahead of prepare; any other order throws
		// IllegalStateException.
		mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置录制的音视频源
		mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 音频编码
		// surfaceHolder is stored by surfaceCreated and surfaceChanged and cleared by
		// surfaceDestroyed.
		mediarecorder.setPreviewDisplay(surfaceHolder.getSurface()); // 预览
		mediarecorder.setOutputFile(videoPath);
		try {
			mediarecorder.prepare();
			mediarecorder.start();
			// This listener is registered only after start, and it only writes to the log.
			mediarecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					Log.e("tag", "rec:  录制出错");

				}
			});
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 
	 * 闪光灯的开关
	 */
	private void flashONOrOFF(){
		// Only works while a camera is open; isFlashOn tracks the torch state that was last
		// set. A camera without a torch, such as most front cameras, refuses it and the state
		// stays.
		if (camera != null) {
			cameraParameters = camera.getParameters();
			if (isFlashOn) {
				isFlashOn = false;
				cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			} else {
				isFlashOn = true;
				cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			}
			try{
				camera.setParameters(cameraParameters);
			}catch(Exception e){
				isFlashOn = !isFlashOn;
			}
		}

	}
	
	/** 
	 * 前后摄像机的开关
	 */
	private void cameraBack(){
		Camera.getNumberOfCameras();
		// isCameraBack flips on every press and is what surfaceCreated uses to pick a camera id,
		// while cameraPosition changes only when a camera facing the other way is found.
		if (isCameraBack == true) {
			isCameraBack = false;
		} else {
			isCameraBack = true;
		}

		//摄像头切换功能实现
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		// Scans the camera ids for the first one facing opposite to cameraPosition and moves the
		// preview onto it. Example: with back id 0 and front id 1 and cameraPosition 1, id 0 is
		// skipped, id 1 is opened and cameraPosition becomes 0.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if(cameraPosition == 1){//现在是后置，变更为前置
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					camera.stopPreview();//停掉原来摄像头的预览
					camera.release();   //释放资源
					camera = null;      //取消原来摄像头
					camera = Camera.open(camIdx);//打开当前选中的摄像头
					try {
						deal(camera);
						camera.setPreviewDisplay(surfaceHolder);  //通过surfaceview显示取景画面
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();//开始预览
					
					cameraPosition = 0;
					break;
				}
			}else{
				if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
					camera.stopPreview();//停掉原来摄像头的预览
					camera.release();   //释放资源
					camera = null;      //取消原来摄像头
					camera = Camera.open(camIdx);//打开当前选中的摄像头
					try {
						deal(camera);
						camera.setPreviewDisplay(surfaceHolder);  //通过surfaceview显示取景画面
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();//开始预览
					
					cameraPosition = 1;
					break;
				}
			}
		}
	}
	 /**
	  * Sets portrait display orientation, a 5 fps preview and a 90° picture rotation, then picks
	  * the sizes. The picture size is the first supported one whose longer side is at most 1280,
	  * or the list's first entry if none is; for [1920x1080, 1280x720] it is 1280x720. Any
	  * exception is swallowed and the camera is returned as it is.
	  */
	 public Camera deal(Camera camera){
    	 try{
	    		camera.setDisplayOrientation(90);
	    		Camera.Parameters params = camera.getParameters();
	        	params.setPreviewFrameRate(5);
	            params.setRotation(90);
	        	List<Size> pictureList = SupportedSizesReflect.getSupportedPictureSizes(params);
	 	    	List<Size> previewList = SupportedSizesReflect.getSupportedPreviewSizes(params);
	 	    	// When either size list is missing or empty, the camera keeps its default sizes.
	 	    	if(pictureList == null || previewList == null || pictureList.size()<=0 || previewList.size()<=0){
	 	    	}else{
	 	    		Size pictureSize =  pictureList.get(0);
	 	    		for (Size psize:pictureList) {
						if(1280>=Math.max(psize.width, psize.height)){
							pictureSize = psize;
							break;
						}
					}
	 	    		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	 	    		Display display = wm.getDefaultDisplay();
	 	    		display.getMetrics(new DisplayMetrics());
	 	    		// Passes the display's width and height as they are in the current
	 	    		// orientation.
	 	    		Size previewSize = getOptimalPreviewSize(previewList,display.getWidth(), display.getHeight());
	 	    		params.setPictureSize(pictureSize.width, pictureSize.height);
	 	    		params.setPreviewSize(previewSize.width, previewSize.height);
				}
	    		 camera.setParameters(params);
         }catch(Exception e){}
		return camera;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
	}
	
	/**
	 * 简单版设置预览大小
	 */
	private  Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		if (sizes == null)
			return null;     
		 
		//第一次筛选 尽量匹配大小和屏幕比例最相近的数据
		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		for (Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - h) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - h);
			}
		}
		//第二次筛选 忽略比例，选高度最接近的
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}
		return optimalSize;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stores the holder for recordVideo and cameraBack.
		surfaceHolder = holder;
		try {
			if(isCameraBack){
				camera = Camera.open(0);    // 打开摄像头
			}else{
				camera = Camera.open(1);    // 打开摄像头
			}
			deal(camera);
		} catch (Exception e) {
		}
		
		// If opening the camera failed above, camera may be null here; the resulting exception
		// lands in this catch and no preview starts.
		try {
			camera.setPreviewDisplay(holder); // 通过surfaceview显示取景画面
			camera.startPreview(); // 开始预览
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		if (camera != null) {
			camera.release();
 		}
		surfaceview = null;
		if(true){
			surfaceHolder = null;
		}
		if(mediarecorder != null ){
			mediarecorder = null;
		}
	}
 
	@Override
	protected void onDestroy() {
		super.onDestroy();
 		if (mWakeLock != null) {  
		    mWakeLock.release();  
		    mWakeLock = null;  
		}
 		recordsStop();
		// Removing pending ticks keeps the handler from working on a destroyed screen.
		mHandler.removeMessages(0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recorder_flashlight://闪光灯 
			flashONOrOFF();
			break;
		case R.id.recorder_frontcamera://摄像头 
			cameraBack();
			break;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
}
