package com.norlevel.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Small view and system helpers.
 */
public class SystemUtils {

	/**
	 * Dims the view while it is pressed.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public static void pressEffect(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.6f);
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				return false;
			}
		});
	}

	/**
	 * Registers the receiver. API 33 added the export flag, and from API 34 a receiver must give
	 * it: exported for broadcasts of other apps or the system, not exported for this app's own.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
