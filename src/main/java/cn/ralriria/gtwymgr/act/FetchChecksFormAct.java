/*
 * Shows a checklist that is stored locally and saves the answers into the same local SQLite row.
 * onCreate reads the form id, plan id and title from the intent. It then loads the form tree from
 * the "device" table row that matches both ids. If that tree is empty, it shows an error toast and
 * finishes. Otherwise createForm builds a checkbox or edit box for each item and collects the
 * inputs in list. On the button press, submit turns those inputs into a JSON object and updates
 * the row. On success it sends the "com.ralriria.sls.checks.change" broadcast and closes the
 * screen.
 */
package cn.ralriria.gtwymgr.act;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.protocol.FetchChecksRun;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.protocolbase.HttpResultBeanBase;

import java.util.Date;
import java.util.List;
import java.util.Stack;

public class FetchChecksFormAct extends HttpLoginMyActBase {
	private String TITLE;
	private String formid;
	private String planid;

	/**
	 * Holds the answer inputs in form order. createForm fills it and submit reads it. Each view's
	 * tag is the form item id, which becomes the JSON key.
	 */
	private List<View> list = new Stack<View>();
	private LinearLayout li;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		// The shared bitmap list is cleared here and again in onDestroy, so this screen starts and
		// ends with it empty.
		BitmapDataListInstanceUtils.getRefInstance().clear();

		// Missing keys fall back to "", which then matches only rows whose ids are empty strings.
		formid = getIntent().getExtras().getString("fid", "");
		planid = getIntent().getExtras().getString("pid", "");
		TITLE = getIntent().getExtras().getString("TITLE", "");

		addTextNav(TITLE);
		addViewFillInRoot(R.layout.act_check_form);
		li = (LinearLayout) findViewById(R.id.li);
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submit()) {
					showSuccessToast("本地保存成功");
					sendBroadcast(new Intent("com.ralriria.sls.checks.change"));
					finish();
				} else {
					showErrorToast("本地保存失败");
				}
			}
		});

		// getFormTree returns an empty list when no row matches, when parsing fails, or when any
		// exception is thrown. All of these lead to the error toast.
		List<FetchChecksRun.FormTree> forms = getFormTree();
		if (forms.isEmpty()) {
			this.showErrorToast("本地没有缓存此检查项，请更新或者使用在线检查");
			this.finish();
		} else {
			createForm(forms);
		}
	}

	/**
	 * Builds the answers as JSON. A checked box gives "on", an unchecked box gives "", and an edit
	 * box gives its text, for example {"a1":"on","a2":"12"}. If two inputs share a tag, the later
	 * one overwrites the earlier. The result is true only when at least one row with this formId
	 * and planId was updated. If no row matches, it returns false and the failure toast is shown.
	 */
	private boolean submit() {
		JSONObject answers = new JSONObject();
		for (View input : list) {
			String name = (String) input.getTag();
			String value = "";
			if (input instanceof CheckBox) {
				CheckBox cb = (CheckBox) input;
				if (cb.isChecked()) {
					value = "on";
				}

			} else if (input instanceof EditText) {
				value = ((EditText) input).getText().toString();
			}
			answers.put(name, value);
		}
		String data = answers.toJSONString();
		SQLiteDatabase db = this.openOrCreateDatabase(FetchChecksAct.DEVICE_DB,
				SQLiteDatabase.OPEN_READWRITE, null);
		ContentValues values = new ContentValues();
		values.put("result", data);
		// Stored as epoch milliseconds.
		values.put("resultdate", (new Date()).getTime());
		// Marks the saved answers as not yet uploaded, so a later upload step can find them.
		values.put("isupload", 0);
		values.put("UserId", DataInstance.getInstance().getUserBody().getUserId());
		int updatedRows = db.update("device", values, "formId=? and planId=?",
				new String[] { formid, planid });
		db.close();
		return updatedRows > 0;
	}

	@Override
	public void onHttpForResult(int pRequestId, HttpResultBeanBase pResultEntity,
			Object pExpandObject) {
		super.onHttpForResult(pRequestId, pResultEntity, pExpandObject);
	}

	/**
	 * Left empty because this screen sends no HTTP requests of its own.
	 */
	@Override
	protected void onHttpResult(int pRequestId, HttpResultBeanBase pResultEntity,
			Object pExpandObject) {
	}

	/**
	 * Clears both the layout and list first, so building the form again does not duplicate inputs.
	 * An item whose type is neither 1 nor 2 gets no view and no answer key.
	 */
	private void createForm(List<FetchChecksRun.FormTree> forms) {
		li.removeAllViews();
		list.clear();
		for (FetchChecksRun.FormTree form : forms) {
			String content = form.getContent();
			String id = form.getExBuildFormId(); // id tag
			int type = form.getType(); // 1:复选框 2：输入框
			View v = null;
			switch (type) {
			case 1:
				v = getLayoutInflater(R.layout.item_checkbox);
				li.addView(v);

				TextView cb = (TextView) v.findViewById(R.id.checkbox);
				cb.setText(content);
				cb.setTag(id);
				// Only the checkbox itself goes into list, not the inflated row. That lets submit
				// sort inputs by instanceof.
				list.add(v.findViewById(R.id.checkbox));
				break;
			case 2:
				v = getLayoutInflater(R.layout.item_editbox);
				li.addView(v);
				TextView tv = (TextView) v.findViewById(R.id.title);
				tv.setText(content);
				EditText et = (EditText) v.findViewById(R.id.edit);
				et.setTag(id);
				list.add(et);
				break;
			}
		}
	}

	/**
	 * Uses only the first matching row. Its "device" column holds a JSON ChecksResultItem, and the
	 * method returns that item's form tree. Any exception is swallowed and the list created here
	 * is returned.
	 */
	public List<FetchChecksRun.FormTree> getFormTree() {
		List<FetchChecksRun.FormTree> forms = new Stack<FetchChecksRun.FormTree>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.openOrCreateDatabase(FetchChecksAct.DEVICE_DB,
					SQLiteDatabase.OPEN_READWRITE, null);
			cursor = db
					.rawQuery(
							"SELECT device from device where formId=? and planId=?",
							new String[] { formid, planid });
			String data;
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int idx = cursor.getColumnIndex("device");
					data = cursor.getString(idx);
					FetchChecksRun.ChecksResultItem checksItem = JSON.parseObject(data,
							FetchChecksRun.ChecksResultItem.class);
					forms = checksItem.getFormTree();
				}
				cursor.close();
			}

		} catch (Exception e) {

		} finally {
			// Closed also when the row does not parse.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return forms;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BitmapDataListInstanceUtils.getRefInstance().clear();
	}

}
