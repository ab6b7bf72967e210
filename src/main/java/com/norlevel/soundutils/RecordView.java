/*
 * A compound view that records an MP3 clip and then plays it back with a progress indicator. It
 * starts with only the record button visible. When a recording finishes, it swaps to play and exit
 * buttons and passes the file path to the registered listener. Play hands audioPath to the Player,
 * and once the media is prepared a Handler polls every 100 ms to push percentage progress to both
 * circle views until playback ends. Exit, detaching and end of playback all cancel pending what-0
 * messages or stop the player, so polling never outlives playback.
 */
package com.norlevel.soundutils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralriria.gtwymgr.act.MyApplet;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.utils.Player;

public class RecordView extends LinearLayout{

	private RecordMp3Button btnPress;
	private CircleView btnPlay;
	private CircleView btnPause;
	private ImageView btnExit;
	private RecordButton.OnFinishedRecordListener finishedListener;
	public RecordView(Context context) {
		super(context);
		init();
	}

	private Player player;
	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init()
	{
		// Inflated with a null root, so the XML root's own layout params are dropped and replaced
		// by those given in addView below.
		View view= LayoutInflater.from(getContext()).inflate(R.layout.sound_record_view, null);
		// The inflated layout fills this view in both directions.
		this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		btnPress=(RecordMp3Button)view.findViewById(R.id.btnPress);
		btnPlay=(CircleView)view.findViewById(R.id.btnPlay);
		btnPause=(CircleView)view.findViewById(R.id.btnPause);
		btnExit=(ImageView)view.findViewById(R.id.btnExit);
		view.findViewById(R.id.btnExit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (mHandler != null){
						mHandler.removeMessages(0);
				 }
				 // Stops playback and returns the view to its initial record-only state with
				 // progress cleared.
				 player.stop();
				 btnPress.setVisibility(View.VISIBLE);
				 btnPlay.setVisibility(View.GONE);
				 btnPause.setVisibility(View.GONE);
				 btnExit.setVisibility(View.GONE);
				 btnPlay.setProgress(0);
				 btnPause.setProgress(0);
			}
		});
		player=new Player();
		// Must come after btnPress is found, because setSavePath pushes the path into that button;
		// a default name is used until a caller sets another.
		setSavePath("mm.mp3");
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				player.playUrl(audioPath);
				// Playback and the progress loop start only in this prepared callback, not right
				// after playUrl returns.
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
					@Override
					public void onPrepared(MediaPlayer mp) {
						player.play();
						mHandler.sendEmptyMessage(0);
					}
				});
				btnPress.setVisibility(View.GONE);
				btnPlay.setVisibility(View.GONE);
				btnPause.setVisibility(View.VISIBLE);
			}
		});
		btnPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    player.pause();
			    btnPress.setVisibility(View.GONE);
			    btnPlay.setVisibility(View.VISIBLE);
			    btnPause.setVisibility(View.GONE);
			}
		});
        
		btnPress.setOnFinishedMp3RecordListener(new RecordMp3Button.OnFinishedMp3RecordListener() {
			@Override
			public void onFinishedMp3Record(String recordFile) {
				btnPause.setVisibility(View.GONE);
				btnPress.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				btnExit.setVisibility(View.VISIBLE);
				if (finishedListener!=null){
				   finishedListener.onFinishedRecord(recordFile);
				}
			}
		});
	}
	public void setSavePath(String name){
		audioPath=MyApplet.getInstance().getExternalCacheDir().getAbsolutePath();
		audioPath+="/";
		audioPath+=name;
		btnPress.setSavePath(audioPath);
	}
	private String audioPath;
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			long totalDuration = player.getDuration();
			long currentPosition = player.getCurrentPosition();
			// Long arithmetic keeps currentPosition * 100 from overflowing; e.g. 5000 ms of 20000
			// ms gives 5000*100/20000 = 25, and a non-positive duration gives 0.
			int progress = totalDuration > 0 ? (int) (currentPosition * 100 / totalDuration) : 0;
			btnPlay.setProgress(progress);
			btnPause.setProgress(progress);
			// With a duration of 0, a position of 0 already passes this test, so playback stops on
			// the first tick.
			if (currentPosition >= totalDuration) {
				player.stop();
				btnPlay.setVisibility(View.VISIBLE);
				btnPause.setVisibility(View.GONE);
				btnPlay.setProgress(0);
				btnPause.setProgress(0);
				return;
			}
			// Re-posting itself keeps exactly one pending tick while playing; removeMessages(0)
			// elsewhere breaks the loop.
			mHandler.sendEmptyMessageDelayed(0, 100);
		};
	};
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears pending ticks so the handler does not keep polling a stopped player after the
		// view leaves the window.
		if (mHandler != null){
			mHandler.removeMessages(0);
		}
		if (player!=null){
			player.stop();
		}
	}

	/**
	 * 获取路径
	 * @return
	 */
	public String getPath()
	{
		// Returns the path only while the play button is showing, so it is empty before recording
		// and also during playback, when pause is shown instead.
		if (btnPlay.getVisibility()==View.VISIBLE)
		{
			return audioPath;
		}
		return "";
	}
	/**
	 * Playback-only mode for an existing url: record and exit stay hidden, so the user cannot
	 * replace the clip.
	 */
	public void setItOnlyShow(String  url)
	{
		this.audioPath=url;
		 btnPause.setVisibility(View.GONE);
		 btnPress.setVisibility(View.GONE);
		 btnPlay.setVisibility(View.VISIBLE);
		 btnExit.setVisibility(View.GONE);
	}
	
	public void setOnFinishedRecordListener(RecordButton.OnFinishedRecordListener listener){
		 finishedListener=listener;
	}

}
