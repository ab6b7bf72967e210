// Stand-in for com.warmtel.expandtab (ExpandPopTabView library): a row of filter tabs, each
// dropping its own view down in an android.widget.PopupWindow.
package com.warmtel.expandtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs share the row equally; a tap opens or closes the tab's drop-down below the row.
 */
public class ExpandPopTabView extends LinearLayout {

	private final List<View> popViews = new ArrayList<View>();
	private final List<PopupWindow> popups = new ArrayList<PopupWindow>();

	public ExpandPopTabView(Context context) {
		this(context, null);
	}

	public ExpandPopTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Adds a tab showing title; popView drops down when it is tapped.
	 */
	public void addItemToExpandTab(String title, View popView) {
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		TextView tab = new TextView(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(pad, pad, pad, pad);
		tab.setTextColor(Color.DKGRAY);
		tab.setText(title);
		addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		final PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the drop-down.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popViews.add(popView);
		popups.add(popup);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popup.isShowing()) {
					popup.dismiss();
				} else {
					popup.showAsDropDown(ExpandPopTabView.this);
				}
			}
		});
	}

	/**
	 * Called by a drop-down view when a choice is made: its tab shows text and it closes.
	 */
	void onPopSelected(View popView, String text) {
		int idx = popViews.indexOf(popView);
		if (idx < 0) {
			return;
		}
		((TextView) getChildAt(idx)).setText(text);
		popups.get(idx).dismiss();
	}
}
