/*
 * Shows a dialog built from the dialog_item_list layout, with one dialog_item_grid_item row per
 * string. Tapping a row passes the row index and the object given at construction to the listener,
 * if one is set, and then always dismisses. The cancel view only dismisses. The listener is read
 * at click time, so it can be set before or after show.
 */
package com.norlevel.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ralriria.gtwymgr.act.R;

/**
 * Dialog listing string items, one a row. A click reports the position and the object given at
 * construction.
 */
public class PopupDialog extends MyDialog implements View.OnClickListener {

	public interface OnDialogItemListener {
		void onDialogItem(int position, Object it);
	}

	private OnDialogItemListener l = null;
	private final String[] itemList;
	private final Object it;

	public PopupDialog(Activity context, Object it, String[] itemList) {
		super(context);
		this.it = it;
		this.itemList = itemList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_item_list);
		ListView list = (ListView) findViewById(R.id.li_popup);
		// The adapter is built in onCreate, so itemList is read only once, when the dialog is
		// first created.
		list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.dialog_item_grid_item, R.id.item, itemList));
		findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (l != null) {
					l.onDialogItem(position, it);
				}
				// Dismissal comes after the callback, so the listener runs while the dialog is
				// still showing.
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.item_popupwindows_cancel) {
			dismiss();
		}
	}

	public void setOnDialogItemListener(OnDialogItemListener l) {
		this.l = l;
	}
}
