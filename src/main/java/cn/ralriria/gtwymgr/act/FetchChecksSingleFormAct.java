/*
 * Loads one check's form from the server, builds inputs for it, and uploads the answers together
 * with any attached images. onCreate takes the plan type mode, the ChecksResultItem and the title
 * from the intent. It adds the image picker view and calls onRefresh, which sends the ID_GET
 * request. onHttpResult builds the form on ID_GET. On a successful ID_SUBMIT it broadcasts a web
 * action and finishes. When images are attached, submission takes two steps: a background
 * ID_IMG_ZIP task first compresses the images into a file map, and its listener then sends
 * ID_SUBMIT.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralriria.protocol.FeedChecksSingleUploadRun;
import cn.ralriria.protocol.FetchChecksRun;
import cn.ralriria.protocol.FetchChecksSingleRun;

import com.alibaba.fastjson.JSONObject;
import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.FileItem;
import com.norlevel.imgutils.MyBaseBitmapAct;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.utils.ParamsCheckUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Stack;

public class FetchChecksSingleFormAct extends MyBaseBitmapAct {
	/**
	 * The request ids are 17, 18 and 19. They let onHttpResult and the upload listener tell the
	 * responses apart.
	 */
	private static int ID_IMG_ZIP = 17;
	private static int ID_GET = ID_IMG_ZIP + 1;
	private static int ID_SUBMIT = ID_IMG_ZIP + 2;
	private String TITLE;

	private LinearLayout li;
	private FetchChecksRun.ChecksResultItem checksItem;
	private int PlanTypeMode;
	/**
	 * Input views tagged with form item ids. createForm fills it and buildSubmitJson reads it.
	 */
	private List<View> list = new Stack<View>();
	private ViewGroup liRoot = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
		BitmapDataListInstanceUtils.getRefInstance().clear();

		PlanTypeMode = getIntent().getExtras().getInt("PlanTypeMode");
		checksItem = (FetchChecksRun.ChecksResultItem) getIntent().getExtras().get("ChecksResultItem");
		TITLE = getIntent().getExtras().getString("TITLE", "");

		addTextNav(TITLE);
		addViewFillInRoot(R.layout.act_check_form_single);

		li = (LinearLayout) findViewById(R.id.li);
		liRoot = (ViewGroup) findViewById(R.id.liLayout);
		liRoot.addView(InitBitmapView());

		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAction();
			}
		});
		// 刷新
		onRefresh();
	}

	@Override
	protected void onRefresh() {
		quickHttpRequest(ID_GET, new FetchChecksSingleRun(checksItem.getBuildFormId()));
	}

	/**
	 * Uses the same rules as the checkbox and edit box answers. It is called again when the
	 * request is sent, so the values reflect the inputs at that moment.
	 */
	private String buildSubmitJson() {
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
		return answers.toJSONString();
	}

	@Override
	public void onHttpForResult(int pRequestId, HttpResultBeanBase pResultEntity,
			Object pExpandObject) {
		super.onHttpForResult(pRequestId, pResultEntity, pExpandObject);
	}

	@Override
	protected void onHttpResult(int pRequestId, HttpResultBeanBase pResultEntity,
			Object pExpandObject) {
		if (ID_GET == pRequestId) {
			// On a 200 response the form is rebuilt from the body. Any other code only shows the
			// server message.
			if (pResultEntity.isCODE_200()) {
				FetchChecksSingleRun.FetchChecksResultBean formResult = (FetchChecksSingleRun.FetchChecksResultBean) pResultEntity;
				List<FetchChecksRun.FormTree> forms = formResult.getBody();
				createForm(forms);
			} else {
				this.showToast(pResultEntity.getMsg());
			}
			return;
		}
		if (ID_SUBMIT == pRequestId) {
			if (pResultEntity.isCODE_200()) {
				this.showToast(pResultEntity.getMsg());
				Intent intent = new Intent("com.ralriria.sls.web.gt.action");
				// With build form id "B1" and plan id "P2", the extra is "B1#P2".
				intent.putExtra("WEB_ACTION", this.checksItem.getBuildFormId() + "#" + this.checksItem.getPlanId());
				MyApplet.getInstance().sendBroadcast(intent);
				finish();
			} else {
				this.showToast(pResultEntity.getMsg());
			}
			return;
		}
	}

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

	@Override
	public void onDestroy() {
		super.onDestroy();
		BitmapDataListInstanceUtils.getRefInstance().clear();
	}

	/**
	 * Returns true once a request has been started, not when the upload succeeds. The result
	 * arrives later in onHttpResult.
	 */
	protected boolean submitAction() {
		String data = buildSubmitJson();
		if (ParamsCheckUtils.isNull(data)) {
			showErrorToast("发布内容不能为空");
			return false;
		}
		return uploadTextAndFile();
	}

	private boolean isEmptyImg() {
		return BitmapDataListInstanceUtils.getRefInstance().getListRef().isEmpty();
	}

	/**
	 * The runnable runs on the HttpThread with the map as its request object. It reports 200, or
	 * 801 when any image cannot be read. The listener handles only ID_IMG_ZIP. It hides the
	 * loading view, shows "附件读取失败" on any non-200 code, and otherwise sends ID_SUBMIT with the
	 * filled map from pExpandObject.
	 */
	private boolean uploadTextAndFile() {
		HttpThread.IHttpRunnable run = new HttpThread.IHttpRunnable() {
			@SuppressWarnings("unchecked")
			@Override
			public HttpResultBeanBase onRun(HttpThread pThread) {
				IdentityHashMap<String, Object> fileMap = (IdentityHashMap<String, Object>) pThread
						.getRequestObj();
				HttpResultBeanBase base = new HttpResultBeanBase();
				base.getHead().setReturnState(200);
				if (!isEmptyImg()) {
					if (!addImgToMap(fileMap)) {
						base.getHead().setReturnState(801);
					}
				}
				return base;
			}
		};
		HttpThread.IThreadResultListener listener = new HttpThread.IThreadResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onHttpForResult(int pRequestId, HttpResultBeanBase pResultEntity,
					Object pExpandObject) {
				if (pRequestId == ID_IMG_ZIP) {
					FetchChecksSingleFormAct.this.hideLoading();
					if (!pResultEntity.isCODE_200()) {
						FetchChecksSingleFormAct.this.showErrorToast("附件读取失败");
						return;
					}
					IdentityHashMap<String, Object> bodyMap = (IdentityHashMap<String, Object>) pExpandObject;
					FetchChecksSingleFormAct.this.quickHttpRequest(ID_SUBMIT, new FeedChecksSingleUploadRun(
							PlanTypeMode, checksItem.getBuildFormId(), checksItem.getPlanId(), buildSubmitJson(),
							bodyMap));
				}
			}
		};
		// An IdentityHashMap compares keys by reference. This lets several files share the field
		// name "Images[]" without replacing one another.
		IdentityHashMap<String, Object> map = new IdentityHashMap<String, Object>();
		// Without images, the compression step is skipped and the empty map is submitted directly.
		if (!isEmptyImg()) {
			this.quickHttpRequest(ID_IMG_ZIP, run, listener, map, true);
		} else {
			this.quickHttpRequest(ID_SUBMIT, new FeedChecksSingleUploadRun(PlanTypeMode,
					checksItem.getBuildFormId(), checksItem.getPlanId(), buildSubmitJson(), map));
		}
		return true;
	}

	/**
	 * Compresses each image to at most min(screen side, 800) pixels per side. For example, a
	 * 720x1280 screen gives a limit of 720x800. If compression yields no file, the failure is
	 * logged as an analytics event and the original file is used. If that file is missing too, the
	 * method stops and returns false.
	 */
	private boolean addImgToMap(IdentityHashMap<String, Object> pMap) {
		FileItem.clear();
		boolean added = false;
		List<FileItem> files = BitmapDataListInstanceUtils.getRefInstance().getListRef();
		int maxSide = 800;
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		for (int i = 0, len = files.size(); i < len; i++) {
			File file = null;
			FileItem fileItem = files.get(i);
			file = fileItem.getZipLocal2File(Math.min(screenWidth, maxSide), Math.min(
					screenHeight, maxSide));
			if (file == null || !file.exists()) {
				MobclickAgent.onEvent(this, fileItem.getFileLocalPath() + "压缩失败");
				file = new File(fileItem.getFileLocalPath());
			}
			if (file != null && file.exists()) {
				// Each new String is a separate key object, so every file stays in the identity
				// map. A literal would be one interned instance, and each put would overwrite the
				// last.
				pMap.put(new String("Images[]"), file);
				added = true;
			} else
				return false;
		}
		return added;
	}
}
