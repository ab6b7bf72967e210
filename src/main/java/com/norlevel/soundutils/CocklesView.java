/*
 * Draws three sine curves across the width, each pinned to the centre line at both ends. While
 * running, each draw advances the phase and schedules the next frame 40 ms later, so the waves
 * flow. stop() zeroes the amplitude, drawing flat lines, and ends the frame loop.
 */
package com.norlevel.soundutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的波纹动画：start() 后三条正弦波不断流动，stop() 后停成一条直线。
 */
public class CocklesView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float phase = 0;
	private boolean running = false;

	public CocklesView(Context context) {
		super(context);
		init();
	}

	public CocklesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CocklesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFF59CCF5);
	}

	public void start() {
		running = true;
		invalidate();
	}

	public void stop() {
		running = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		float mid = getHeight() / 2f;
		if (w <= 0) {
			return;
		}
		// 三条波相位错开、振幅递减，两端收拢到中线
		for (int i = 0; i < 3; i++) {
			// Amplitudes are 35%, 17.5% and about 11.7% of the height.
			float amp = running ? getHeight() * 0.35f / (i + 1) : 0;
			// Alpha values 255, 185 and 115.
			paint.setAlpha(255 - i * 70);
			path.reset();
			for (int x = 0; x <= w; x += 4) {
				// The envelope sin(πx/w) is 0 at both ends and 1 in the middle; the 4π term gives
				// two full waves across the width.
				float env = (float) Math.sin(Math.PI * x / w);
				float y = mid + amp * env * (float) Math.sin(4 * Math.PI * x / w + phase + i);
				if (x == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, paint);
		}
		if (running) {
			// The loop runs only while running is true; start() restarts it through invalidate.
			phase += 0.3f;
			postInvalidateDelayed(40);
		}
	}
}
