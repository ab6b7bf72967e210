/*
 * Builds a feedback screen with a text box, a voice recorder and a picture list, and gathers the
 * text plus any recording and chosen images for submitRequest, which subclasses override.
 * Submitting first checks that there is text or a recording. With no attachments, submitRequest is
 * called at once with an empty map. Otherwise a quickHttpRequest job fills an IdentityHashMap with
 * the recording and compressed images, and its listener passes that map to submitRequest on
 * success. The shared image list in BitmapDataListInstanceUtils is cleared on create and on
 * destroy, so pictures do not carry over between visits.
 */
package cn.ralriria.gtwymgr.act.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.Users;
import cn.ralriria.gtwymgr.act.R;

import com.norlevel.imgutils.BitmapDataListInstanceUtils;
import com.norlevel.imgutils.FileItem;
import com.norlevel.imgutils.MyBaseBitmapAct;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.protocolbase.HttpThread;
import com.norlevel.soundutils.RecordView;
import com.norlevel.utils.ParamsCheckUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.List;

public  abstract class AbsDoctorSafetyFeedBackBaseAct extends MyBaseBitmapAct  implements View.OnClickListener {
	
	protected CheckBox Anonymous;
	private View AnonymousShow;
	private TextView callText;
	private TextView nameText;
	
	protected final int ID_SUBMIT = 0x10;
	/**
	 * Request code for the attachment-gathering job; the result listener ignores callbacks
	 * carrying any other code.
	 */
	protected final int ID_IMG_ZIP = 0x11;

	private RecordView recordView;
	protected EditText edit;
	private ViewGroup liRoot = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empties the shared picture list before the picker view is built, so the screen starts
		// with no images.
		BitmapDataListInstanceUtils.getRefInstance().clear();
		addViewFillInRoot(R.layout.act_doctorsafetyfeedback);
		addBottomView(R.layout.tools_safety_bar);
		liRoot = (ViewGroup)findViewById(R.id.liLayout);
		liRoot.addView(InitBitmapView());
		edit = (EditText)findViewById(R.id.edit);
		AnonymousShow = findViewById(R.id.AnonymousShow);
		callText  = (TextView) findViewById(R.id.callText);
		nameText = (TextView) findViewById(R.id.nameText);
		recordView = (RecordView)findViewById(R.id.btnSound);
		Anonymous = (CheckBox)findViewById(R.id.Anonymous);
		findViewById(R.id.submit).setOnClickListener(this);
		initText();
		// The name and phone block keeps its layout visibility until the box is first toggled.
		Anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AnonymousShow.setVisibility(isChecked?View.GONE:View.VISIBLE);				
			}
		});
	}
	private void initText(){
		// With no logged-in user, the name and phone fields keep whatever text the layout gives
		// them.
		final Users user = DataInstance.getInstance().getUserBody();
		if(user==null){
			return;
		}
		nameText.setText(user.getRealname());
		callText.setText(user.getPhone());
	}
	
	

	@Override
	public void onClick(View v) {
		int nID = v.getId();
		if(nID==R.id.submit)
			submitAction();
	}

	protected boolean submitAction(){
		// Rejects only when the trimmed text is empty and no recording file exists, so images
		// alone with no text or voice still show the error.
		if(ParamsCheckUtils.isNull(edit.getText().toString().trim())&&
				isEmptyMp3()){
			showErrorToast("发布内容不能为空");
			return false;
		}
		// uploadTextAndFile returns true in every branch, so true here means a submit was started,
		// not that it succeeded.
		return uploadTextAndFile();
	}
	private boolean isEmptyMp3(){
		final File mp3 = new File(recordView.getPath());
		return !mp3.exists();
	}
	private boolean isEmptyImg(){
		final List<FileItem> listbm = BitmapDataListInstanceUtils.getRefInstance().getListRef();
		if(listbm.isEmpty()){
			return true;
		}
		return false;
	}
	private boolean uploadTextAndFile(){
		boolean bResult = true;
		// IdentityHashMap compares keys by reference, which lets several files sit under the same
		// key text.
		IdentityHashMap<String, Object> hashPramas = new IdentityHashMap<String, Object>(); 
		if(isEmptyMp3()&&isEmptyImg()){//无附件上传，可直接提交text
			// The text is sent untrimmed, together with the empty map.
			submitRequest(edit.getText().toString(), hashPramas);
		}else{//收集附件到PRAMS,压缩图片
			// The map travels as the request object: the worker reads it from threadRequest, fills
			// it, and the listener gets it back as data.
			quickHttpRequest(ID_IMG_ZIP,new HttpThread.IHttpRunnable(){
				@Override
				public HttpResultBeanBase onRun( HttpThread threadRequest ){
					@SuppressWarnings("unchecked")
					final  IdentityHashMap<String ,Object> hashPramas = (IdentityHashMap<String ,Object>)threadRequest.getRequestObj();
					HttpResultBeanBase response = new HttpResultBeanBase();
					// Starts at 200; if an image file cannot be found it becomes 801, and the
					// listener submits only when isCODE_200() holds.
					response.getHead().setReturnState(200);
					addMP3ToMap(hashPramas);
					if(!isEmptyImg())
						if(!addImgToMap(hashPramas))
							response.getHead().setReturnState(801);
					return response;
				}
			},new HttpThread.IThreadResultListener(){
				@Override
				public void onHttpForResult(int requestCode,HttpResultBeanBase response, final Object  data) {
					if(requestCode == ID_IMG_ZIP){//附件压缩回调函数
						hideLoading();
						if(response.isCODE_200()){
							@SuppressWarnings("unchecked")
							final IdentityHashMap<String, Object> 
								hashPramas =(IdentityHashMap<String, Object> ) data;
							submitRequest(edit.getText().toString(), hashPramas);
						}else
							showErrorToast("附件读取失败");
					}
				}
			},hashPramas,true);
		}
		return bResult;
	}
	
	
	private boolean addMP3ToMap( final IdentityHashMap<String, Object> hashPramas){
		final File mp3 = new File(recordView.getPath());
		if(mp3.exists()){
			// IdentityHashMap按引用比较键，new String使同名键可重复
			hashPramas.put(new String("Voices[]"), mp3); 
			return true;
		}
		return false;
	}
	private boolean addImgToMap( final IdentityHashMap<String, Object> hashPramas){
		FileItem.clear();
		final List<FileItem> listbm = BitmapDataListInstanceUtils.getRefInstance().getListRef();
		// Screen size caps the compression target, e.g. a 720x1280 screen gives 720 by 800.
		final int  Mwidth = getWindowManager().getDefaultDisplay().getWidth(); 
		final int  Mhight = getWindowManager().getDefaultDisplay().getHeight(); 
		boolean hasAdd = false;
		
		for( int idx = 0 ; idx < listbm.size() ; idx++ ){
			final FileItem  fItem = listbm.get(idx);
			File zipFile =  fItem.getZipLocal2File(Math.min(Mwidth,800), Math.min(Mhight,800));
			// If compression gives no file, an analytics event is logged and the original image
			// file is used instead.
			if((zipFile==null)|| (!zipFile.exists())){
				MobclickAgent.onEvent(this, fItem.getFileLocalPath()+"压缩失败");
				zipFile = new File(fItem.getFileLocalPath());
			}
			// If the original is missing too, the whole call fails, and entries added before it
			// stay in the map.
			if((zipFile==null)|| (!zipFile.exists())){
				return false;
			}
			hashPramas.put(new String("Images[]"), zipFile); 
			hasAdd =  true;
		}
		// True once at least one image was added; an empty list gives false.
		return hasAdd;
	}
	/**
	 * 提交内容和附件，由子类实现
	 * @param detail 文字内容
	 * @param map 附件数据
	 */
	protected void submitRequest(String detail, IdentityHashMap<String, Object> map) {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		BitmapDataListInstanceUtils.getRefInstance().clear();
	}

}
