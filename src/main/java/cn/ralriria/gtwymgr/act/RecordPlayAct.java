/*
 * Plays back the video whose path arrives in the VIDEO_PATH extra and offers a mute toggle.
 * onCreate loads the URI and toggles sound once, which silences the music stream in both cases. A
 * handler polls the volume every second to keep the mute icon in step. Playback starts the first
 * time the window gains focus, and a media controller whose back key closes the screen is attached
 * then. onPause puts back the saved volume if the stream is still silent.
 */
package cn.ralriria.gtwymgr.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.VideoView;

import com.norlevel.actbase.MyActBase;
import com.norlevel.utils.MyMediaController;
import com.norlevel.utils.MyMediaController.OnBackKeyListener;

public class RecordPlayAct  extends MyActBase {
	private VideoView videoView;
	private String videoPath;
	private boolean bPlay = false;
	private ImageView recorderQuiet=null;
	private AudioManager audioManager=null;
	/**
	 * Holds the music volume from just before the last mute; it is 0 until the first mute.
	 */
	private int nVolume=0;
	private android.os.PowerManager.WakeLock mWakeLock;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// Repaints the icon from the actual stream volume, so changes made with the hardware keys
		// show up, and schedules itself again until onDestroy removes it.
		public void handleMessage(android.os.Message msg) {
			if(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0){
				recorderQuiet.setImageResource(R.drawable.noquiet);
			}else{
				recorderQuiet.setImageResource(R.drawable.quiet);
			}
			handler.sendEmptyMessageDelayed(0, 1000);
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addViewFillInRoot(R.layout.act_recordplay);
		
		audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		videoView = (VideoView) findViewById(R.id.falsh_video);
		videoPath = getIntent().getExtras().getString("VIDEO_PATH");
		recorderQuiet = (ImageView) findViewById(R.id.recorder_quiet);
		recorderQuiet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sound();
			}
		});
		
		addTextNav("视频查看");
  		videoView.setVideoURI(Uri.parse(videoPath));
  		sound();
  		
		handler.sendEmptyMessageDelayed(0, 1000);
		
	}
	
	//播放视频
	public void playVideo() {
        this.videoView.requestFocus();
        this.videoView.start();
    }

	/**
	 * Toggles mute. Example: at volume 7 this saves 7 and sets 0; the next tap restores 7. If the
	 * stream was already at 0 when the screen opened, unmuting restores 0.
	 */
	private void sound() {
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
				nVolume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
				recorderQuiet.setImageResource(R.drawable.quiet);
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume,
						AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
				recorderQuiet.setImageResource(R.drawable.noquiet);
			}
	}
	@Override
		protected void onResume() {
			super.onResume();
			 //获取唤醒锁,保持屏幕常亮  
	        if(mWakeLock == null){  
	        	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
	        	mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordPlayAct");  
	        	mWakeLock.acquire();
	        }  
		}
	  
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Every time focus is gained a new controller is attached, but bPlay makes sure playback
		// is started only once.
		if(hasFocus && videoView != null){
			MyMediaController mediaController = new MyMediaController(this);
			videoView.setMediaController(mediaController);
			mediaController.show(0);
			mediaController.setOnBackKeyListener(new OnBackKeyListener() {
				@Override
				public void onBackKey() {
					RecordPlayAct.this.finish();
				}
			});
			if(!bPlay){
				playVideo();
				bPlay = true;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {  
	        mWakeLock.release();  
	        mWakeLock = null;  
	    } 
		stop();
		// The volume is restored only when one was saved and the stream is still silent, so a
		// volume the user set in the meantime is kept.
		if(audioManager != null && nVolume > 0 && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <=0){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nVolume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}


	private void stop() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWakeLock != null) {  
	        mWakeLock.release();  
	        mWakeLock = null;  
	    } 
		// Stops the once-a-second icon polling.
		if(handler.hasMessages(0)){
			handler.removeMessages(0);
		}
		

	}
}
