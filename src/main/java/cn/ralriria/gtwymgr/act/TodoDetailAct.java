package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Todos;
import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.CannotCloseTodosRun;
import cn.ralriria.protocol.CompleteTodoUploadRun;
import cn.ralriria.protocol.ConfirmTodoRun;
import cn.ralriria.protocol.RejectTodoRun;
import cn.ralriria.view.ConfirmImgMaterielDialog;

import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.FileItem;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.DialogEdit;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.List;

public class TodoDetailAct extends WebViewRefreshAct implements View.OnClickListener {

	private Todos	todos;
	/**
	 * Request codes that route each quickHttpRequest result to its branch in onHttpResult;
	 * ID_IMG_ZIP has no branch there and is handled by the listener passed with its own request.
	 */
	private final static int ID_AGREE		=16;
	private final static int ID_REJE		=17;
	private final static int ID_CANTCLOSE	=20;
	private final static int ID_COM			=18;
	private final static int ID_AdditionMateriel = 19;
	private final static int ID_IMG_ZIP	    =21;

	private View 	btnAgree,btnReje,btnCompleteTodo,btnAdditionMateriel,btnCannotTodo;
	@Override
	protected void onHttpResult(int what, HttpResultBeanBase base, Object runobj) {
		if(what == ID_REJE){
			if(base.isCODE_200()){
				todos = ((ConfirmTodoRun.TodoResultBean)base).getBody();

				onRefresh();
				showBtnState();
				sendNewTodosBroadcast();
			}else{
				showErrorToast(base.getMsg());
			}
		}else if(what == ID_AGREE){
			if(base.isCODE_200()){
				todos = ((ConfirmTodoRun.TodoResultBean)base).getBody();
				showBtnState();
				onRefresh();
				sendNewTodosBroadcast();
			}else{
				showErrorToast(base.getMsg());
			}
		}else
			if (what == ID_COM || what == ID_CANTCLOSE)
			{
				if(base.isCODE_200()){
					todos = ((ConfirmTodoRun.TodoResultBean)base).getBody();
					showBtnState();
					onRefresh();
					sendNewTodosBroadcast();
				}else{
					showErrorToast(base.getMsg());
				}
			}
		}

	private void sendNewTodosBroadcast() {
		Intent intent = new Intent("com.ralriria.sls.todos.state");
		intent.setPackage(getPackageName());
		intent.putExtra("Todos", todos);
		sendBroadcast(intent);
	}

	@Override
	protected String getIntentUrl() {
		return todos.getMobileTodoUrl();
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
	}

	@Override
	protected String getIntentTitle() {
		return "工单详情";
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnReje:rejeAction();break;
			case R.id.btnAgree:agreeAction();break;
			case R.id.btnCompleteTodo:
				completeTodoAction();
				break;
			case R.id.btnCannotTodo:
				showDialogEdit();
				break;
		}
	}
	private DialogEdit editDialog;
	private void showDialogEdit()
	{
		// A new dialog is built only when none is showing, so repeated taps do not stack dialogs;
		// its OK listener sends the entered text with a CannotCloseTodosRun.
		if (null == editDialog || !editDialog.isShowing())
		{
			editDialog = new DialogEdit(this);
			editDialog.show();
			editDialog.setOnDialogEditOKListener(new DialogEdit.OnDialogEditOKListener()
			{

				@Override
				public void onEditOKItem(String msg)
				{
					cantClose(msg);
				}
			});
		}
	}
	private void cantClose(String msg)
	{
		quickHttpRequest(ID_CANTCLOSE, new CannotCloseTodosRun(todos.getTodoId(), msg));
	}
	private void agreeAction(){
		ConfirmTodoRun req = new ConfirmTodoRun(todos.getTodoId());
		quickHttpRequest(ID_AGREE, req);
	}
	private void rejeAction(){
		RejectTodoRun req = new RejectTodoRun(todos.getTodoId());
		quickHttpRequest(ID_REJE, req);
	}

	private void completeTodoAction(){
		// Same guard as showDialogEdit: a dialog that is still showing is left as is.
		if (null == confirmImgPop || !confirmImgPop.isShowing())
		{
			confirmImgPop = new ConfirmImgMaterielDialog(this, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startBagAct();
				}
			});
			confirmImgPop.setTip("拍一张完成工作后的照片吧");
			// The materiel check box is shown only when the order's work type mode equals 3.
			if (todos.getOrder().getWorkType().getMode() == 3)
			{
				confirmImgPop.setCheckedMaterielVisiable(true);
			} else
			{
				confirmImgPop.setCheckedMaterielVisiable(false);
			}
			confirmImgPop.show();
			confirmImgPop.setOnDialogCheckedListener(new ConfirmImgMaterielDialog.OnDialogCheckedImgListener()
			{

				@Override
				public void onCheckedItem(boolean bChecked, String strText)
				{
					uploadTextAndFile(bChecked,strText);
				}
			});
		}
	}
	private ConfirmImgMaterielDialog confirmImgPop = null;

	private void startBagAct()
	{
		Intent intent =new Intent(this,BagWebViewAct.class);
		intent.putExtra("TITLE", "");
		intent.putExtra("URL", String.format("http://app.example/f7component/order/3/1/1?userid=%s&orderid=%s&todoid=%s", DataInstance.getInstance().getUserBody().getUserId(),todos.getOrderId(),todos.getTodoId()));
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent);
	}
	// With text entered, the images are compressed in a worker thread before the upload request
	private boolean uploadTextAndFile(final boolean isCheck,final String strText)
	{
		// Stays empty when no text is entered, so the completion is uploaded with no files;
		// otherwise it is passed along with the compression request, whose onRun fills the request
		// object and whose listener uploads runobj.
		IdentityHashMap<String, Object> filemap = new IdentityHashMap<String, Object>();
		if (!ParamsCheckUtils.isNull(strText))
		{
			quickHttpRequest(ID_IMG_ZIP, new HttpThread.IHttpRunnable()
			{

				@Override
				public HttpResultBeanBase onRun(HttpThread httpThread)
				{
					IdentityHashMap<String, Object> requestobj = (IdentityHashMap<String, Object>) httpThread.getRequestObj();
					HttpResultBeanBase ret = new HttpResultBeanBase();
					// Starts at 200 and becomes 801 only when addImgToMap reports failure; the
					// listener's isCODE_200 check then chooses between uploading and the
					// attachment-read error toast.
					ret.getHead().setReturnState(200);
					if(!addImgToMap(requestobj))
					{
						ret.getHead().setReturnState(801);
					};
					return ret;
				}
			}, new HttpThread.IThreadResultListener(){

				@Override
				public void onHttpForResult(int requestCode,
						HttpResultBeanBase result, Object runobj)
				{
					if(requestCode == ID_IMG_ZIP)
					{
						hideLoading();
						if (result.isCODE_200())
						{
							IdentityHashMap<String, Object> filemap = (IdentityHashMap<String, Object>) runobj;
							quickHttpRequest(ID_COM, new CompleteTodoUploadRun(todos.getTodoId(),isCheck,filemap));
						}else
						{
							showErrorToast("附件读取失败");
						}
					}
				}}, filemap,true);
		}else
		{
			quickHttpRequest(ID_COM, new CompleteTodoUploadRun(todos.getTodoId(),isCheck,filemap));
		}

		return true;
	}
	/**
	 * Returns true only when at least one image was added, so an empty image list also yields
	 * false. A file that is still missing stops the loop with false, leaving earlier images in the
	 * map.
	 */
	private boolean addImgToMap(IdentityHashMap<String, Object> filemap)
	{
		boolean isup = false;
		FileItem.clear();
		List<FileItem> imgs = BitmapDataListInstanceUtils.getRefInstance().getListRef();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int hight = getWindowManager().getDefaultDisplay().getHeight();
		for (int i = 0; i < imgs.size(); ++i)
		{
			FileItem item = imgs.get(i);
			// Each image is compressed to fit the screen size capped at 800 per side: a 1080 by
			// 1920 screen gives 800 by 800, a 480 by 800 screen gives 480 by 800.
			File f = item.getZipLocal2File(Math.min(width, 800), Math.min(hight, 800));
			// When compression gives no file, an analytics event keyed by the file path is logged
			// and the uncompressed original is used instead.
			if(f == null || !f.exists())
			{
				MobclickAgent.onEvent(this, item.getFileLocalPath()+"压缩失败");
				f = new File(item.getFileLocalPath());
			}
			if(f == null || !f.exists()){
				return false;
			}
			// IdentityHashMap compares keys by reference, so each new String instance is a
			// separate key and every image is kept under the same field name, where a HashMap
			// would keep only the last.
			filemap.put(new String("Images[]"), f);
			isup = true;

		}
		return isup;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		todos = (Todos)getIntent().getExtras().getSerializable("Todos");
		super.onCreate(savedInstanceState);
		if ("132".equals(DataInstance.getInstance().getSelHospitalId())
				&& "60636".equals(todos.getOrder().getCreateUser().getUserId()))

		{
			Intent intent = new Intent(this, EnzeTodoDetailAct.class);
			intent.putExtra("Todos", todos);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return;
		}
		addTextNav("工单详情");
		addBottomView(R.layout.tools_todobar);

		btnReje 	= findViewById(R.id.btnReje);
		btnCompleteTodo= findViewById(R.id.btnCompleteTodo);
		btnAgree 	= findViewById(R.id.btnAgree);
		btnAdditionMateriel = findViewById(R.id.btnAdditionMateriel);
		btnCannotTodo = findViewById(R.id.btnCannotTodo);

		findViewById(R.id.btnAgree).setOnClickListener(this);
		findViewById(R.id.btnReje).setOnClickListener(this);
		findViewById(R.id.btnCompleteTodo).setOnClickListener(this);
		findViewById(R.id.btnAdditionMateriel).setOnClickListener(this);
		findViewById(R.id.btnCannotTodo).setOnClickListener(this);
		showBtnState();
	}
	private void showBtnState()
	{
		// State mode 1 shows reject and agree. Mode 2 shows complete and cannot-close, unless the
		// order state mode is 8 or 9, which hides the bottom bar. Any other mode hides the bottom
		// bar. btnCannotTodo is changed only in mode 2's second branch.
		switch(todos.getTodoState().getMode()){
			case 1:
				btnReje.setVisibility(View.VISIBLE);
				btnAgree.setVisibility(View.VISIBLE);
				btnCompleteTodo.setVisibility(View.GONE);
				btnAdditionMateriel.setVisibility(View.GONE);
				break;
			case 2:
				if (todos.getOrder().getOrderState().getMode() == 8
				|| todos.getOrder().getOrderState().getMode() == 9)
				{
					hideBottom();
					btnReje.setVisibility(View.GONE);
					btnAgree.setVisibility(View.GONE);
					btnCompleteTodo.setVisibility(View.GONE);
					btnAdditionMateriel.setVisibility(View.GONE);
				}else
				{
					btnAgree.setVisibility(View.GONE);
					btnReje.setVisibility(View.GONE);
					btnCompleteTodo.setVisibility(View.VISIBLE);
					btnCannotTodo.setVisibility(View.VISIBLE);
					btnAdditionMateriel.setVisibility(View.GONE);
				}
				break;
			default:
				hideBottom();
				btnAgree.setVisibility(View.GONE);
				btnReje.setVisibility(View.GONE);
				btnCompleteTodo.setVisibility(View.GONE);
				btnAdditionMateriel.setVisibility(View.GONE);
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the confirm dialog, when one has been created, before the base class
		// handles them.
		if(null != confirmImgPop){
			confirmImgPop.onActivityResult(requestCode,resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
