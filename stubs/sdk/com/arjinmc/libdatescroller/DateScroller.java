// Stand-in for com.arjinmc.libdatescroller (DateScroller library): a horizontal row of dates to
// pick, built from android.widget views.
package com.arjinmc.libdatescroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Shows today and the following days; today is picked at the start. Tapping a day picks it and
 * tells the listener.
 */
public class DateScroller extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(DateScrollerData date);
	}

	private static final int DAYS = 30;
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final LinearLayout row;
	private final DateScrollerData[] dates = new DateScrollerData[DAYS];
	private int current = 0;
	private OnItemClickListener listener;

	public DateScroller(Context context) {
		this(context, null);
	}

	public DateScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		addView(row);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			dates[i] = new DateScrollerData(calendar);
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad, pad, pad);
			tv.setText(WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1] + "\n"
					+ String.format("%02d-%02d", dates[i].getMonth(), dates[i].getDayOfMonth()));
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
					if (listener != null) {
						listener.onItemClick(dates[index]);
					}
				}
			});
			row.addView(tv);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		select(0);
	}

	private void select(int index) {
		current = index;
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView tv = (TextView) row.getChildAt(i);
			tv.setBackgroundColor(i == index ? Color.rgb(0x00, 0x59, 0xcc) : Color.TRANSPARENT);
			tv.setTextColor(i == index ? Color.WHITE : Color.DKGRAY);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The picked day, today until another is tapped.
	 */
	public DateScrollerData getCurrentDate() {
		return dates[current];
	}
}
