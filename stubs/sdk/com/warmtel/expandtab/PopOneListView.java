// Stand-in for com.warmtel.expandtab (ExpandPopTabView library): the single-choice list that
// drops down under a tab, an android.widget.ListView.
package com.warmtel.expandtab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the values of its choices; a tap checks the row, shows its value on the tab, closes the
 * drop-down and hands key and value to the listener.
 */
public class PopOneListView extends ListView {

	public interface OnSelectListener {
		void getValue(String key, String value);
	}

	private String defaultValue;

	public PopOneListView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	/**
	 * The row with this value starts checked; call before setCallBackAndData.
	 */
	public void setDefaultSelectByValue(String value) {
		defaultValue = value;
	}

	public void setCallBackAndData(final List<KeyValueBean> list, final ExpandPopTabView expandTabView,
			final OnSelectListener listener) {
		List<String> values = new ArrayList<String>();
		for (KeyValueBean bean : list) {
			values.add(bean.getValue());
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, values));
		int idx = values.indexOf(defaultValue);
		if (idx >= 0) {
			setItemChecked(idx, true);
		}
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KeyValueBean bean = list.get(position);
				setItemChecked(position, true);
				expandTabView.onPopSelected(PopOneListView.this, bean.getValue());
				listener.getValue(bean.getKey(), bean.getValue());
			}
		});
	}
}
