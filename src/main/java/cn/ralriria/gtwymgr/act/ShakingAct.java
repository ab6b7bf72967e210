/*
 * Detects a shake with the accelerometer, plays a vibration, a sound and a split-screen animation,
 * and then shows a result panel based on Bluetooth state and the current beacon from the base
 * class. onSensorChanged sets isShake and starts a thread that posts START_SHAKE, AGAIN_SHAKE and
 * END_SHAKE about half a second apart to MyHandler, which was created on the main thread in
 * onCreate. END_SHAKE plays the closing animation, and when that ends it calls showPopDialog.
 * Tapping the panel slides it away and then opens a detail web page for the beacon or the
 * Bluetooth settings. The base class reports the adapter state through onBluetoothAdapter, which
 * sets bEnable and the tip view.
 */
package cn.ralriria.gtwymgr.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.ShakingBluetoothBaseAct;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.protocol.LURLInterface;

import com.norlevel.protocolbase.HttpResultBeanBase;

import java.lang.ref.WeakReference;

public class ShakingAct extends ShakingBluetoothBaseAct implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mAccelerometerSensor;
	private Vibrator mVibrator;
	private SoundPool mSoundPool;
	private int mWeiChatAudio;
	private LinearLayout mTopLayout, mBottomLayout;
	private ImageView mTopLine, mBottomLine;
	private MyHandler mHandler;
	/**
	 * Stops a second sequence from starting while one runs. onSensorChanged sets it and END_SHAKE
	 * clears it, so further shakes within about one second are ignored.
	 */
	private boolean isShake = false;

	/**
	 * Message codes for MyHandler, sent in this order by the shake thread.
	 */
	private static final int START_SHAKE = 0x01;
	private static final int AGAIN_SHAKE = 0x02;
	private static final int END_SHAKE = 0x03;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(R.layout.nav_title_shaking);
		addTextNav("摇一摇");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.addViewFillInRoot(R.layout.act_shaking);
		shake_result_layout = findViewById(R.id.shake_result_layout);
		shake_result_txt_name = (TextView) findViewById(R.id.shake_result_txt_name);
		shake_result_txt_value = (TextView) findViewById(R.id.shake_result_txt_value);
		tip = findViewById(R.id.tip);
		tip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSetting();
			}
		});
		initView();
		mHandler = new MyHandler(this);
		// load returns a sound id at once while decoding goes on in the background, so a play
		// before loading ends may stay silent.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		mWeiChatAudio = mSoundPool.load(this, R.raw.weichat_audio, 1); // 装载摇一摇提示音
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}

	/**
	 * The two divider lines stay hidden until a shake starts; START_SHAKE shows them and the end
	 * of the closing animation hides them again.
	 */
	private void initView() {
		mTopLayout = (LinearLayout) findViewById(R.id.main_linear_top);
		mBottomLayout = (LinearLayout) findViewById(R.id.main_linear_bottom);
		mTopLine = (ImageView) findViewById(R.id.main_shake_top_line);
		mBottomLine = (ImageView) findViewById(R.id.main_shake_bottom_line);
		mTopLine.setVisibility(View.GONE);
		mBottomLine.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up on every resume, as onPause removes the listener; it is registered at
		// SENSOR_DELAY_UI rate only when the device has an accelerometer.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager != null) {
			mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (mAccelerometerSensor != null) {
				mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	protected void onPause() {
		// Removes this listener from all sensors. The null check covers a resume that found no
		// sensor service.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// Any single axis above 17 m/s² counts as a shake, and gravity alone (about 9.8) stays
			// below that. For example, values (3, 18.2, 9.5) pass on y, but only while no sequence
			// is running.
			if ((Math.abs(x) > 17 || Math.abs(y) > 17 || Math.abs(z) > 17) && !isShake) {
				isShake = true;
				// The sleeps run on a background thread so the main thread is not blocked, and
				// only the posted messages touch views. Timeline: START at 0 ms, AGAIN at about
				// 500 ms, END at about 1000 ms.
				Thread mThread = new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							mHandler.obtainMessage(START_SHAKE).sendToTarget();
							Thread.sleep(500l);
							mHandler.obtainMessage(AGAIN_SHAKE).sendToTarget();
							Thread.sleep(500l);
							mHandler.obtainMessage(END_SHAKE).sendToTarget();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				mThread.start();
			}
		}

	}
	
	
	/**
	 * Picks the panel text from bEnable and the beacon. The beacon is captured here, so a later
	 * tap uses the beacon seen at this moment, not a newer one.
	 */
	private void showPopDialog() {
		this.shake_result_layout.setVisibility(View.VISIBLE);
		final IBeaconClass.IBeacon beacon = this.getCurrIBeacon();
		if (bEnable) {
			if (beacon == null) {
				shake_result_txt_name.setText("尚未进入国天智慧区域的范围");
				shake_result_txt_value.setText("");
			} else {
				shake_result_txt_name.setText("您已进入国天智慧区域范围");
				shake_result_txt_value.setText("欢迎您的到来，点击查看详情...");
			}
		} else {
			shake_result_txt_name.setText("您的蓝牙还没有打开");
			shake_result_txt_value.setText("请打开蓝牙，点击去设置");
		}
		// Slides the panel in from 1.2 of its own height above its place, over 400 ms.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.2f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(400);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		shake_result_layout.startAnimation(animation);

		// The listener is replaced each time the panel is shown, so it always holds the latest
		// beacon.
		shake_result_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the panel by three of its heights with acceleration over 600 ms. Only when
				// this ends is the panel hidden and navigation started.
				TranslateAnimation animation = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 3.0f);
				animation.setDuration(600);
				animation.setInterpolator(new AccelerateInterpolator(0.8f));
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						shake_result_layout.setVisibility(View.INVISIBLE);
						// If Bluetooth is on but there is no beacon, the panel only hides and
						// nothing opens.
						if(bEnable){
							if(beacon!=null){
								// The detail URL is built from the beacon minor, its Bluetooth
								// address and the selected hospital id.
								final String url=LURLInterface.ShakingResult(String.valueOf(beacon.getMinor()),
										beacon.getBluetoothAddress(),DataInstance.getInstance().getSelHospitalId());
								Intent it=new Intent(ShakingAct.this,WebViewRefreshAct.class);
								it.putExtra("URL", url);
								it.putExtra("TITLE", "详情");
								it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
							}
						}else{
							openSetting();
						}
					}
				});
				shake_result_layout.startAnimation(animation);
			}
		});
	}

	/**
	 * With false, the two halves open: the top moves up by half its height and the bottom moves
	 * down by half. With true, they close back to 0. fillAfter keeps the halves opened between the
	 * two calls. Both animations take 200 ms, and only the closing bottom animation hides the
	 * lines and shows the panel.
	 */
	private void startAnimation(boolean isFirst) {
		float From0Y = 0.0f;// 上线动画开始位置
		float To0Y = 0.0f;// 上线动画结束位置
		float From1Y = 0.0f;// 下线动画开始位置
		float To1Y = 0.0f;// 下线动画结束位置
		int Duration = 200;
		boolean mFill = true;
		if (isFirst) {
			From0Y = -0.5f;
			To0Y = 0.0f;
			From1Y = 0.5f;
			To1Y = 0.0f;
		} else {
			From0Y = 0.0f;
			To0Y = -0.5f;
			From1Y = 0.0f;
			To1Y = 0.5f;
		}
		TranslateAnimation mAnimationTop = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, From0Y,
				TranslateAnimation.RELATIVE_TO_SELF, To0Y);
		mAnimationTop.setDuration(Duration);
		mAnimationTop.setFillAfter(mFill);

		TranslateAnimation mAnimationBottom = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, From1Y,
				TranslateAnimation.RELATIVE_TO_SELF, To1Y);
		mAnimationBottom.setDuration(Duration);
		mAnimationBottom.setFillAfter(mFill);

		if (isFirst) {
			mAnimationBottom.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mTopLine.setVisibility(View.GONE);
					mBottomLine.setVisibility(View.GONE);
					showPopDialog();

				}
			});
		}
		mTopLayout.startAnimation(mAnimationTop);
		mBottomLayout.startAnimation(mAnimationBottom);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onHttpResult(int requestId,
			HttpResultBeanBase resultBeanBase, Object queryobject) {
		

	}

	/**
	 * 处理摇一摇过程中的震动、音效和动画消息
	 */
	private class MyHandler extends Handler {
		private WeakReference<ShakingAct> mReference;
		private ShakingAct mActivity;

		public MyHandler(ShakingAct activity) {
			mReference = new WeakReference<ShakingAct>(activity);
			if (mReference != null) {
				mActivity = mReference.get();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case START_SHAKE:
				mActivity.mVibrator.vibrate(300);
				// Full volume on both channels, priority 0, no loop (plays once), normal rate.
				mActivity.mSoundPool.play(mActivity.mWeiChatAudio, 1, 1, 0, 0, 1);
				mActivity.mTopLine.setVisibility(View.VISIBLE);
				mActivity.mBottomLine.setVisibility(View.VISIBLE);
				mActivity.startAnimation(false);
				break;
			case AGAIN_SHAKE:
				mActivity.mVibrator.vibrate(300);
				break;
			case END_SHAKE:
				mActivity.isShake = false;
				mActivity.startAnimation(true);
				break;
			default:
				break;
			}
		}
	}

	
	
	
	
	
	private View shake_result_layout;
	private TextView shake_result_txt_name,shake_result_txt_value;
	private View tip;
	/**
	 * Starts as true, so until the base class reports the adapter state, the panel assumes
	 * Bluetooth is on.
	 */
	private boolean bEnable=true;
	@Override
	protected void onBluetoothAdapter(boolean enable) {
		tip.setVisibility(enable?View.GONE:View.VISIBLE);
		bEnable=enable;
	}
	
	/**
	 * Opens the system Bluetooth settings by action string. A missing settings screen is printed
	 * and ignored instead of crashing.
	 */
	private void openSetting(){
		Intent intent = new Intent();
		intent.setAction("android.settings.BLUETOOTH_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
