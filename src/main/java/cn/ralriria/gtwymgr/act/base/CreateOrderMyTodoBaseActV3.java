/*
 * Base screen for composing an order or a personal to-do item with attachments: two type-picker
 * lists loaded from the server, up to a capped number of photos, one video and a voice recording.
 * onCreate reads the mode from the launching intent, builds the layout and wires the pickers and
 * attachment buttons, then onRefresh requests both type lists, whose results feed the pop-up
 * menus. Subclasses supply submitAction, which the create button triggers, and can use
 * checkSubmitAction, toResultJosn and uploadFile from here. uploadFile gathers the voice, video
 * and compressed image files into a map on a background thread, then sends it through one of two
 * upload runners chosen by Type. The image list in BitmapDataListInstanceUtils is shared state: it
 * is cleared on create, before photo picking and on destroy, and refilled from the adapter before
 * each image check.
 */
package cn.ralriria.gtwymgr.act.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralriria.adapter.AttacheTypePickerAdapter;
import cn.ralriria.adapter.MyListAttacheAdapter;
import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.MyListAttacheItem;
import cn.ralriria.entity.TranRequestItem;
import cn.ralriria.entity.TranTypeRqItem;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.AddressListAct;
import cn.ralriria.gtwymgr.act.OrderListAct;
import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.gtwymgr.act.RecordAct;
import cn.ralriria.gtwymgr.act.RecordPlayAct;
import cn.ralriria.protocol.AttacheTypeRun;
import cn.ralriria.protocol.AttacheTypeRun.AttacheTypeResultBean;
import cn.ralriria.protocol.UploadMyTodoRun;
import cn.ralriria.protocol.UploadRun;
import cn.ralriria.view.AttacheTypePopMenu;
import cn.ralriria.view.AttacheTypePopMenu.OnTranTypeOKItemListener;

import com.album.PickOrTakeImageAct;
import com.alibaba.fastjson.JSON;
import com.norlevel.hlistview.HorizontalListView;
import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.FileItem;
import com.norlevel.imgutils.MyBaseBitmapAct;
import com.norlevel.imgutils.PhotoAct;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.soundutils.RecordView;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.utils.TakePhotosUtils;
import com.norlevel.view.NoScrollListView;
import com.norlevel.view.PopupDialog;
import com.norlevel.view.PopupDialog.OnDialogItemListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Stack;

public abstract class CreateOrderMyTodoBaseActV3 extends MyBaseBitmapAct
		implements OnClickListener {
	/**
	 * Request code given to the camera intent; onActivityResult matches it to add the photo saved
	 * at path.
	 */
	private static final int TAKE_PICTURE = 342;
	private NoScrollListView scrollViewTran;
	private NoScrollListView scrollViewRepair;
	private HorizontalListView attacheList;
	private View btnAttachList;
	private RecordView recordView;
	protected EditText edit;
	private TextView hospitalText;
	private TextView callText;
	private TextView nameText;
	private TextView callTitleText;
	private TextView callNameText;
	/**
	 * Request ids let the shared result callbacks tell requests apart: ID_IMG_ZIP is the
	 * background file-gathering step and ID_UPLOAD the upload that follows it.
	 */
	protected final int ID_SUBMIT = 16;

	private AttacheTypePickerAdapter attacheTypeAdapterTran;
	private AttacheTypePickerAdapter attacheTypeAdapterRepair;
	protected final int ID_UPLOAD = 17;
	protected final int ID_IMG_ZIP = 18;
	private ViewGroup liRoot = null;
	/**
	 * Type drives several branches: with -1 both type pickers are shown, SourceType is sent as "1"
	 * and UploadMyTodoRun is used; any other value hides the pickers, sends "0" and uses
	 * UploadRun.
	 */
	protected int Type = 0;// -1 创建个人待办

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; if the CreateOrder key is absent, Type becomes
		// 0.
		Type = getIntent().getExtras().getInt("CreateOrder", 0);
		String title = getIntent().getExtras().getString("TITLE");
		// Starts from an empty shared image list, so photos selected on another screen are not
		// carried into this one.
		BitmapDataListInstanceUtils.getRefInstance().clear();
		addTextNav(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startOrderListAct();
			}
		}, title, "订单列表");
		addViewFillInRoot(R.layout.act_create_orderv3);
		addBottomView(R.layout.tools_docbar_create);
		edit = (EditText) findViewById(R.id.edit);
		recordView = (RecordView) findViewById(R.id.btnSound);
		hospitalText = (TextView) findViewById(R.id.hospitalText);
		callText = (TextView) findViewById(R.id.callText);
		nameText = (TextView) findViewById(R.id.nameText);
		callTitleText = (TextView) findViewById(R.id.callTitleText);
		callNameText = (TextView) findViewById(R.id.callNameText);

		scrollViewTran = (NoScrollListView) findViewById(R.id.scrollViewTran);
		scrollViewRepair = (NoScrollListView) findViewById(R.id.scrollViewRepair);
		findViewById(R.id.btnCreate).setOnClickListener(this);
		findViewById(R.id.btnCall).setOnClickListener(this);
		// The type-picker sections only matter in to-do mode, so they are hidden otherwise.
		if (-1 == Type) {
			findViewById(R.id.attacheTran).setVisibility(View.VISIBLE);
			findViewById(R.id.attacheRepair).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.attacheTran).setVisibility(View.GONE);
			findViewById(R.id.attacheRepair).setVisibility(View.GONE);
		}
		// Adapters and listeners are set up before onRefresh, because the type requests' results
		// are read by those listeners.
		initTran();
		initRepair();
		initAttache();
		onRefresh();
	}

	private void initAttache() {
		listAttacheAdapter = new MyListAttacheAdapter();
		attacheList = (HorizontalListView) findViewById(R.id.attacheList);
		attacheList.setAdapter(listAttacheAdapter);
		btnAttachList = findViewById(R.id.btnAttachList);
		findViewById(R.id.btnCreate1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter decides whether another photo fits; once it is full, the
						// user must delete an attached photo first.
						if (!listAttacheAdapter.canAddPic()) {
							showWarningToast("只能选三张照片，如果需要重新添加图片，需要先删除下面旧的图片");
							return;
						}
						// 选择照片
						BitmapDataListInstanceUtils.getRefInstance().clear();
						Intent intent = new Intent(
								CreateOrderMyTodoBaseActV3.this,
								PickOrTakeImageAct.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.btnCreate2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!listAttacheAdapter.canAddPic()) {
							showErrorToast("只能选三张照片，如果需要重新添加图片，需要先删除下面旧的图片");
							return;
						}
						// takePhoto records the target file in path, which onActivityResult reads
						// when the camera returns.
						takePhoto();

					}
				});
		findViewById(R.id.btnCreate4).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only one video is kept, so recording is refused while one is attached.
						if (listAttacheAdapter.hasVideo()) {
							showErrorToast("已经录制视频了，如果需要重新录入，需要先删除下面旧的视频");
							return;
						}
						Intent intent = new Intent(CreateOrderMyTodoBaseActV3.this, RecordAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityWithLogin(intent);
					}
				});
		attacheList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping an attachment opens a delete/view menu for that item.
				MyListAttacheItem item = listAttacheAdapter.getItem(position);
				popAttachAction(item);
			}
		});
	}

	private void initTran() {
		attacheTypeAdapterTran = new AttacheTypePickerAdapter();
		scrollViewTran.setAdapter(attacheTypeAdapterTran);
		findViewById(R.id.attcheliTran).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bean is null until the type request returns 200, in which case the
						// menu shows a warning instead of opening.
						showWorkTypePopMenu(attacheTranResultBean,
								attacheTypeAdapterTran);
					}
				});
	}

	private void initRepair() {
		attacheTypeAdapterRepair = new AttacheTypePickerAdapter();
		scrollViewRepair.setAdapter(attacheTypeAdapterRepair);
		findViewById(R.id.attcheliRepair).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showWorkTypePopMenu(attacheRepairResultBean,
								attacheTypeAdapterRepair);
					}
				});
	}

	/**
	 * Adapter holding the attachments shown in the horizontal strip; photos, videos and the image
	 * list used for upload all come from it.
	 */
	private MyListAttacheAdapter listAttacheAdapter = null;
	/**
	 * Kept so that a second tap while the dialog is showing is ignored rather than opening another
	 * one.
	 */
	private PopupDialog delPop = null;
	/**
	 * File path of the pending camera capture, set by takePhoto and added as a photo only on
	 * RESULT_OK.
	 */
	private String path = "";

	private void popAttachAction(final MyListAttacheItem item) {
		if (null != delPop && delPop.isShowing()) {
			return;
		}
		delPop = new PopupDialog(this, null, new String[] { "删除", "查看", });
		delPop.show();
		delPop.setOnDialogItemListener(new OnDialogItemListener() {
			@Override
			public void onDialogItem(int position, Object obj) {
				// position is the index into the option array above.
				if (position == 0) {// 删除
					listAttacheAdapter.tryRemove(item);
					// Refreshes visibility so the strip hides once the last attachment is removed.
					changeAttacheListStatus();
				} else if (position == 1) {// 查看
					showFile(item);
				}
			}
		});

	}

	private void showFile(MyListAttacheItem item) {
		// Type 1 items open the photo viewer; init2BitmapDataListInstanceInstance refills the
		// shared image list from the adapter and its return value is passed as ID.
		if (1 == item.getType()) {
			int id = listAttacheAdapter.init2BitmapDataListInstanceInstance(item);
			Intent intent = new Intent(this, PhotoAct.class);
			intent.putExtra("isNoDel", true);// 是否能删除
			intent.putExtra("ID", id);
			startActivity(intent);
		} else if (2 == item.getType()) {// voice

		} else if (3 == item.getType()) {// video
			String fileFullPath = item.getPath();
			Intent intent = new Intent(this, RecordPlayAct.class);
			intent.putExtra("VIDEO_PATH", fileFullPath);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void takePhoto() {
		// TakePhotosUtils returns the output path the camera will write to.
		path = TakePhotosUtils.takePhoto(this, TAKE_PICTURE);
	}

	/**
	 * Type lists for the two picker sections; each stays null until its request succeeds, and a
	 * failed request leaves the previous value in place.
	 */
	private AttacheTypeResultBean attacheTranResultBean;
	private AttacheTypeResultBean attacheRepairResultBean;
	protected final int ID_GETTYPE_TRAN = 19;
	protected final int ID_GETTYPE_REPAIR = 20;

	private AttacheTypePopMenu attacheTypePop = null;

	private void showWorkTypePopMenu(AttacheTypeResultBean resultBean,
			final AttacheTypePickerAdapter adapter) {
		if (null == resultBean) {
			showWarningToast("管理员尚未设置类型，请联系管理员");
			return;
		}
		// Ignores the tap while a type menu is already open.
		if (null != attacheTypePop && attacheTypePop.isShowing())
			return;
		attacheTypePop = new AttacheTypePopMenu(this, findViewById(R.id.root),
				resultBean);
		attacheTypePop
				.setOnTranTypeOKItemListener(new OnTranTypeOKItemListener() {
					@Override
					public void onTranTypeOKItem(TranTypeRqItem item, Object obj) {
						// Each confirmed type is appended to the adapter of the section that
						// opened the menu; toResultJosn reads them back.
						adapter.addToListBack(item);
					}
				});
		attacheTypePop.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so profile changes made on another screen are shown when the user
		// returns.
		showInfo();
	}

	private void showInfo() {
		Users user = DataInstance.getInstance().getUserBody();
		if (null == user)
			return;
		// Assumes a logged-in user always has a department; returns early only when there is no
		// user.
		hospitalText.setText(user.getDepartment().getName());
		callText.setText(user.getPhone());
		nameText.setText(user.getRealname());
	}

	private void startOrderListAct() {
		startActivity(new Intent(this, OrderListAct.class));
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// Both requests report to onHttpResult and are told apart by their ids; the arguments 2
		// and 3 are passed to AttacheTypeRun as they are.
		quickHttpRequest(ID_GETTYPE_TRAN, new AttacheTypeRun(String.valueOf(2)));
		quickHttpRequest(ID_GETTYPE_REPAIR,
				new AttacheTypeRun(String.valueOf(3)));
	}

	protected abstract void submitAction();

	/**
	 * Returns false without any request when there is no voice file, image or video; true means
	 * the background gathering step was queued and the upload will follow if it succeeds.
	 */
	protected boolean uploadFile(String OrderId) {
		if (isEmptyMp3() && isEmptyImg() && isEmptyMp4())
			return false;// 没有附件，不需要上传
		// IdentityHashMap compares keys by reference; the literal keys used here are interned, so
		// putting "video" twice replaces the value instead of adding a second entry.
		final IdentityHashMap<String, Object> map = new IdentityHashMap<String, Object>();
		map.put("SourceType", String.valueOf((Type == -1) ? 1
				: 0));
		map.put("OrderId", OrderId);
		// The map is passed as the request object and read back from the thread, so the background
		// step fills the same map that the result listener later uploads.
		quickHttpRequest(ID_IMG_ZIP, new HttpThread.IHttpRunnable() {
			@Override
			public HttpResultBeanBase onRun(HttpThread thread) {
				final IdentityHashMap<String, Object> map = (IdentityHashMap<String, Object>) thread
						.getRequestObj();
				String OrderId = (String) map.get("OrderId");
				HttpResultBeanBase base = new HttpResultBeanBase();
				// The result starts as 200; only a failed image step sets it to 801, while a
				// missing voice or video file leaves it unchanged.
				base.getHead().setReturnState(200);
				addMP3ToMap(OrderId, map);
				addMP4ToMap(OrderId, map);

				if (!isEmptyImg()) {
					if (!addImgToMap(OrderId, map)) {
						base.getHead().setReturnState(801);
					}
				}
				return base;
			}}, new HttpThread.IThreadResultListener() {
				@Override
				public void onHttpForResult(int what, HttpResultBeanBase resultBean,
						Object requestObj) {
					if (ID_IMG_ZIP == what) {
						// The loading indicator is hidden whether gathering succeeded or not.
						hideLoading();
						if (resultBean.isCODE_200()) {
							IdentityHashMap<String, Object> map = (IdentityHashMap<String, Object>) requestObj;
							// The to-do mode and the order mode use different upload runners for
							// the same map.
							if (Type == -1) {// 创建代办
								quickHttpRequest(ID_UPLOAD, new UploadMyTodoRun(map));
							}else{
								quickHttpRequest(ID_UPLOAD, new UploadRun(map));
							}
						} else {
							showErrorToast("附件读取失败");
						}
					}
				}
			}, map, true);
		return true;
	}

	private boolean isEmptyMp3() {
		// A voice recording counts as present only if the file at the recorder's path exists on
		// disk.
		File file = new File(recordView.getPath());
		if (file.exists()) {// 存在
			return false;
		}
		return true;
	}

	private boolean isEmptyImg() {
		// Refills the shared list from the adapter before checking it, so the result reflects the
		// current attachments and not a stale selection.
		listAttacheAdapter.init2BitmapDataListInstanceInstance(null);
		if (BitmapDataListInstanceUtils.getRefInstance().getListRef().isEmpty()) {
			return true;
		}
		return false;
	}

	private boolean isEmptyMp4() {
		if (!listAttacheAdapter.hasVideo())
			return true;
		return false;
	}

	private boolean addMP3ToMap(String OrderId,
			IdentityHashMap<String, Object> map) {
		boolean bOK = false;
		File file = new File(recordView.getPath());
		if (!file.exists())
			return false;
		map.put("voice", file);
		bOK = true;
		return bOK;
	}

	private boolean addMP4ToMap(String OrderId,
			IdentityHashMap<String, Object> map) {
		boolean bOK = false;
		// Videos whose file no longer exists are skipped; with several videos only the last
		// existing one stays under "video".
		List<MyListAttacheItem> list = listAttacheAdapter.getVideoList();
		for (int i = 0; i < list.size(); i++) {
			MyListAttacheItem item = list.get(i);
			File file = new File(item.getPath());
			if (!file.exists())
				continue;;
			map.put("video", file);
			bOK = true;
		}
		return bOK;
	}

	private boolean addImgToMap(String OrderId,
			IdentityHashMap<String, Object> map) {
		boolean bOK = false;
		// Static FileItem state is cleared and the shared list is rebuilt from the adapter before
		// compressing.
		FileItem.clear();
		listAttacheAdapter.init2BitmapDataListInstanceInstance(null);
		List<FileItem> list = BitmapDataListInstanceUtils.getRefInstance()
				.getListRef();
		// Compression bounds are the screen size capped at 800 each: a 1080x1920 screen gives
		// 800x800, a 480x800 screen gives 480x800.
		int W = getWindowManager().getDefaultDisplay().getWidth();
		int H = getWindowManager().getDefaultDisplay().getHeight();
		for (int i = 0; i < list.size(); i++) {
			FileItem item = list.get(i);
			File file = item.getZipLocal2File(Math.min(W, 800),
					Math.min(H, 800));
			// If compression yields no file, an analytics event is logged and the original file is
			// used instead.
			if (null == file || !file.exists()) {
				MobclickAgent.onEvent(this, item.getFileLocalPath() + "压缩失败");
				file = new File(item.getFileLocalPath());
			}
			// If neither the compressed nor the original file exists, the whole method fails, the
			// result becomes 801 and nothing is uploaded.
			if (null == file || !file.exists()) {
				return false;
			}
			// Keys are img1, img2 and so on, in the order of the shared list.
			map.put("img" + (i + 1), file);
			bOK = true;
		}
		return bOK;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared image list so this screen's photos do not remain in it after the
		// activity is destroyed.
		BitmapDataListInstanceUtils.getRefInstance().clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCreate:
			submitAction();
			break;
		case R.id.btnCall:
			callAction();
			break;
		default:
			break;
		}
	}

	private void callAction() {
		Intent intent = new Intent(this, AddressListAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityWithLogin(intent);
	}

	protected boolean checkSubmitAction() {
		// Content is required as text or voice: blank text with no recorded voice file is rejected
		// even when photos or a video are attached.
		if (ParamsCheckUtils.isNull(edit.getText().toString().trim())
				&& isEmptyMp3()) {
			showErrorToast("发布内容不能为空");
			return false;
		}
		return true;
	}

	@Override
	protected void onHttpResult(int what, HttpResultBeanBase base,
			Object requestObj) {
		if (ID_GETTYPE_TRAN == what) {
			// Only a 200 result replaces the stored bean; other results are ignored and no message
			// is shown.
			if (base.isCODE_200()) {
				attacheTranResultBean = (AttacheTypeResultBean) base;
			}
		} else if (ID_GETTYPE_REPAIR == what) {
			if (base.isCODE_200()) {
				attacheRepairResultBean = (AttacheTypeResultBean) base;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			switch (resultCode) {
			case RESULT_OK:
				// The captured photo is added as type 1 from the path saved by takePhoto; a
				// cancelled capture adds nothing.
				listAttacheAdapter.addToListBack(1, path);
				changeAttacheListStatus();
				break;
			case RESULT_CANCELED:
				break;
			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onBroadcastReceiverListener(Context context, Intent intent) {
	    // The recorder's broadcast carries the file in VIDEO_PATH and is added as type 3; this
	    // case returns before the base handler runs, while the photos case falls through to it.
	    if("com.ralriria.sls.add_video".equals(intent.getAction())){
	    	Bundle bd = intent.getExtras();
	    	String fileFullPath = bd.getString("VIDEO_PATH");
			listAttacheAdapter.addToListBack(3, fileFullPath);
			changeAttacheListStatus();
			return;
	    }else if ("com.ralriria.sls.select.photos".equals(intent.getAction())) {
			// Every entry in the shared list is appended, which relies on the list being cleared
			// before the picker was opened.
			List<FileItem> list = BitmapDataListInstanceUtils.getRefInstance().getListRef();
			for (FileItem item : list) {
				listAttacheAdapter.addToListBack(1, item.getFileLocalPath());
			}
			changeAttacheListStatus();
		}
	    super.onBroadcastReceiverListener(context, intent);
	}
	private void changeAttacheListStatus() {
		if (listAttacheAdapter.getCount() > 0) {
			attacheList.setVisibility(View.VISIBLE);
		} else {
			attacheList.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a JSON array from the picked types, transport section first and then repair, in
	 * insertion order; with no picks it gives an empty array.
	 */
	protected String toResultJosn() {
		List<TranRequestItem> list = new Stack<TranRequestItem>();
		for (int i = 0; i < attacheTypeAdapterTran.getCount(); i++) {
			TranRequestItem item = TranRequestItem.init(attacheTypeAdapterTran
					.getItem(i));
			list.add(item);
		}
		for (int i = 0; i < attacheTypeAdapterRepair.getCount(); i++) {
			TranRequestItem item = TranRequestItem
					.init(attacheTypeAdapterRepair.getItem(i));
			list.add(item);
		}
		return JSON.toJSONString(list);
	}
}
