/*
 * Records one waste collection: the department list and the waste-type list are loaded over the
 * network, the user picks a type from a grid and a department by QR scan, by manual list or by a
 * matching iBeacon, and the weight comes from a serial-port scale through EventBus messages.
 * Submitting sends a create request, and on success a label bitmap carrying a QR code of the
 * returned order ID goes to a Bluetooth printer. While submitItem is non-null, scale readings and
 * picks are frozen. While medWasteResultItem is non-null, the main button reprints instead of
 * submitting, until reset clears both.
 */
package cn.ralriria.gtwymgr.act;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.serialport.xiaolingSteelyard;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.BluetoothBaseAct;
import cn.ralriria.gtwymgr.act.serialport.Device;
import cn.ralriria.gtwymgr.act.serialport.EventMessage;
import cn.ralriria.gtwymgr.act.serialport.SerialPortFinder;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.printutils.MyBluetoothPort;
import cn.ralriria.protocol.LiveWasteAddressRun;
import cn.ralriria.protocol.LiveWasteCreateRun;
import cn.ralriria.protocol.LiveWasteTypeRun;
import cn.ralriria.view.PopupDialogGrid;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.PopupDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 垃圾处理，电子秤，地址自动识别
 *
 */

public class LiveSteelyardNetAct extends BluetoothBaseAct{
	
	/**
	 * Serial device path and baud rate, chosen once by connectScale and reused on later reconnects
	 * because releaseBlueTooth does not clear it.
	 */
	private Device mDevice;
	/**
	 * Scale driver, rebuilt on every connectScale and stopped and nulled in releaseBlueTooth.
	 */
	private xiaolingSteelyard xl;
	private ReadThread mReadThread;
	private PopupDialog WasteDevicePop= null;
	private PopupDialog depPop=null;
	private TextView live_txt;
	private TextView live_txt_cutting;
	private BluetoothAdapter bluetoothAdapter;
	private TextView address,callName,callText,selectTxt,hospital,btn;
	private PopupDialogGrid WasteReceivePop=null;
	private LiveWasteTypeRun.LiveWasteTypeResultBean medWasteResultBean;
	/**
	 * Server result of the last successful submit; non-null switches the main button to reprint
	 * and supplies the order ID and time for the label.
	 */
	private LiveWasteCreateRun.LiveWasteResultItem medWasteResultItem;
	private LiveWasteTypeRun.LiveWasteType medWasteType=null;
	/**
	 * Snapshot of the submitted values used for printing; set before the request is sent and
	 * cleared on reset or on a failed submit.
	 */
	private SubmitItem submitItem;
	/**
	 * Department for the submit, set by QR scan, manual list or beacon match; each later selection
	 * overwrites it.
	 */
	private LiveWasteAddressRun.LiveWasteItem currMedWasteDeviceItem;//扫描到的设备
	
	/**
	 * Request ids used by onHttpResult to tell the three responses apart.
	 */
	private static int ID_ALL_ADDRESS=16;
	private static int ID_ALL_TYPE=17;
	private static int ID_SUBMIT=18;
	private LiveWasteAddressRun.LiveWasteResultBean medWasteDeviceBean;
	private MyBluetoothPort mPrinter;
	/**
	 * connectionPrinter is written on the UI thread by the printer status helpers and read after a
	 * successful submit to decide whether to print at once.
	 */
	boolean connectionScale=false;
	boolean connectionPrinter=false;
	/**
	 * Bluetooth address handed to MyBluetoothPort for every printer connection.
	 */
	private static String PRINT_ADDRESS= "02:36:94:8C:43:0B";



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initToolbar looks up live_txt and connects both devices, and onRefresh then starts
		// loading both lists.
		super.onCreate(savedInstanceState);

		addTextNav("垃圾处理");
		initToolbar();
		onRefresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request that returns RESULT_OK is handled as a QR scan; the CODE extra is looked up
		// in the department list and, when found, becomes the current department, shown as
		// "address(head department)".
		if(resultCode==RESULT_OK){

			String code = data.getExtras().getString("CODE");
			if(ParamsCheckUtils.isNull(code)){
				showErrorToast("扫码结果为空");
				return;
			}
			// The department list must have arrived before a scanned code can be resolved.
			if(medWasteDeviceBean==null){
				showErrorToast("请稍等，尚末取到科室列表");
				return ;
			}
			LiveWasteAddressRun.LiveWasteItem deviceItem = medWasteDeviceBean.get_waste_type(code);
			if(deviceItem==null){
				showErrorToast("找不到所在科室");
				return;
			}
			currMedWasteDeviceItem=deviceItem;
			address.setText(currMedWasteDeviceItem.getADDRESS()+"("+currMedWasteDeviceItem.getHEAD_DEP()+")");
		}
	}

	@Override
	protected void addFillInView() {
		// Inflates the layout, hides the cut-weight display, fills the collector name, phone and
		// hospital from the logged-in user, and wires the buttons.
		addViewFillInRoot(R.layout.act_live_steely);
		findViewById(R.id.live_cutting).setVisibility(View.GONE);
		address=(TextView)findViewById(R.id.address);
		callName=(TextView)findViewById(R.id.callName);
		callText=(TextView)findViewById(R.id.callText);
		selectTxt=(TextView)findViewById(R.id.selectTxt);
		hospital=(TextView)findViewById(R.id.hospital);
		btn=(TextView)findViewById(R.id.btn);
		callName.setText(DataInstance.getInstance().getUserBody().getRealname());
		callText.setText(DataInstance.getInstance().getUserBody().getPhone());
		hospital.setText(DataInstance.getInstance().getUserBody().getHospital().getName());
		findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWasteReceive();
			}
		});
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No stored result means nothing has been submitted yet; otherwise the stored
				// submitItem is printed again without a new request.
				if(medWasteResultItem==null){
					submit();
				}else{
					showSuccessToast("此订单已经提交，正在重新打印");
					print();
				}

			}
		});
		findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing both the result and the snapshot unlocks scale readings and picks and
				// returns the button to submit for the next order.
				medWasteResultItem=null;
				findViewById(R.id.btn_reset).setVisibility(View.GONE);
				btn.setText("提交");
				live_txt.setText("");
				submitItem=null;
			}
		});
		findViewById(R.id.select_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Department selection needs the list loaded and non-empty before the menu opens.
				if(medWasteDeviceBean==null){
					showErrorToast("正在等待网络请求返回结果，请稍稍后再点击");
					return;
				}
				if(medWasteDeviceBean==null||medWasteDeviceBean.getBody().isEmpty()){
					showErrorToast("没有科室信息，请联系管理员");
					return;
				}
				showPopMenu();
			}
		});
	}
	private void showPopMenu() {
		// An open menu is left alone so repeated taps do not stack dialogs; position 0 starts
		// scanning and any other position opens the manual list.
		if(depPop!=null&&depPop.isShowing())return;
		depPop = new PopupDialog(LiveSteelyardNetAct.this,null, new String[]{"扫二维码","手动选择"});
		depPop.show();
		depPop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int position, Object item) {
				if(position==0){
					startWasteAddressQRCodeAct();
				}else{
					showDep();
				}
			}
		});
	}
	private void startWasteAddressQRCodeAct() {
		Intent intent=new Intent(this, QRResultCodeAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The scan result comes back through onActivityResult.
		startActivityForResult(intent, 200);
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	private void submit() {
		// Checks run in order: waste type, then department, then weight; the first failure shows
		// its toast and stops. The weight is the text onMessageEvent last put in live_txt, so an
		// empty display or "0.0" is rejected.
		if(medWasteType==null){
			showErrorToast("请选择垃圾类型");
			return;
		}
		if(currMedWasteDeviceItem==null){
			showErrorToast("请通过智慧点/扫码/手动选择任意一种方式选择科室");
			return;
		}
		String deviceId = currMedWasteDeviceItem.getLIVE_WASTE_DEVICE_ID();
		String weight = live_txt.getText().toString();
		if(ParamsCheckUtils.isNull(weight)){
			showErrorToast("重量不能为空");
			return;
		}
			if(Float.parseFloat(weight)<=0){
			showErrorToast("重量不能为0");
			return;
		}
		// Setting submitItem before the request freezes the weight display and picks while the
		// request is pending; a failed response clears it again.
		submitItem = SubmitItem.build(medWasteType.getNAME(), currMedWasteDeviceItem.getADDRESS()+"("+currMedWasteDeviceItem.getHEAD_DEP()+")", weight,"");

		quickHttpRequest(ID_SUBMIT, new LiveWasteCreateRun(medWasteType.getLIVE_WASTE_TYPE_ID(), deviceId, weight));
	}
	private void showDep() {
		if(medWasteDeviceBean==null){
			showErrorToast("正在等待网络请求返回结果");
			return ;
		}
		if(medWasteDeviceBean==null||medWasteDeviceBean.getBody().isEmpty()){
			showErrorToast("没有科室信息，请联系管理员");
			return;
		}
		// Positions in this name array are passed to get_waste_type_id, so the list order must
		// match the bean's body order.
		final String[] names = medWasteDeviceBean.get_list();
		if(names==null){
			showErrorToast("没有科室信息，请联系管理员");
			return;
		}
		if(WasteDevicePop!=null&&WasteDevicePop.isShowing())return;
		WasteDevicePop = new PopupDialog(LiveSteelyardNetAct.this,null, names);
		WasteDevicePop.show();
		WasteDevicePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int position, Object item) {
				// Once a submit is pending or done, picks are ignored so the department cannot
				// differ from what was sent.
				if(submitItem!=null)return;
				currMedWasteDeviceItem = medWasteDeviceBean.get_waste_type_id(position);
				if(currMedWasteDeviceItem==null)return;
				address.setText(names[position] +"("+currMedWasteDeviceItem.getHEAD_DEP()+")");
			}
		});
	}
	private void showWasteReceive() {
		if(medWasteResultBean==null){
			showErrorToast("正在等待网络请求");
			return;
		}
		if(medWasteResultBean==null||medWasteResultBean.getBody().isEmpty()){
			showErrorToast("没有垃圾分类信息，请联系管理员");
			return;
		}
		// Grid positions map back through get_waste_type_id, and picks are ignored while
		// submitItem is set, as in the department list.
		final String[] names = medWasteResultBean.get_list();
		if(names==null){
			showErrorToast("垃圾类型为空");
			return;
		}
		if(WasteReceivePop!=null&&WasteReceivePop.isShowing())return;
		WasteReceivePop = new PopupDialogGrid(LiveSteelyardNetAct.this,null, names);
		WasteReceivePop.show();
		WasteReceivePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int position, Object item) {
				if(submitItem!=null)return;
				selectTxt.setText(names[position]);
				medWasteType=medWasteResultBean.get_waste_type_id(position);
			}
		});
	}
	@Override
	protected void onRefresh() {
		// Both requests run independently; each response is routed by its id in onHttpResult.
		quickHttpRequest(ID_ALL_ADDRESS, new LiveWasteAddressRun());
		quickHttpRequest(ID_ALL_TYPE, new LiveWasteTypeRun());
	}
	@Override
	public void onHttpForResult(int id, HttpResultBeanBase base, Object objItem) {
		super.onHttpForResult(id, base, objItem);
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase base, Object object) {
		// A failed load of either list closes the screen, since no submit can be built without it;
		// an empty list only shows a toast.
		if(id==ID_ALL_ADDRESS){
			if(base.isCODE_200()){
				medWasteDeviceBean = (LiveWasteAddressRun.LiveWasteResultBean) base;
				
				if(medWasteDeviceBean==null||medWasteDeviceBean.getBody().isEmpty()){
					showErrorToast("没有科室信息，请联系管理员");
				}
			}else{
				showErrorToast("取科室信息出错，请重试");
				finish();
			}
			return;
		}
		
		if(id==ID_ALL_TYPE){
			if(base.isCODE_200()){
				medWasteResultBean = (LiveWasteTypeRun.LiveWasteTypeResultBean) base;
				
				if(medWasteResultBean==null||medWasteResultBean.getBody().isEmpty()){
					showErrorToast("没有垃圾分类信息，请联系管理员");
				}
			}else{
				showErrorToast("取垃圾分类，请重试");
				finish();
			}
			return;
		}
		if(id==ID_SUBMIT){
			// On success the reset button appears. With the printer disconnected the button reads
			// "打印" and nothing prints yet; otherwise it prints at once and the button becomes
			// reprint.
			if(base.isCODE_200()){
				LiveWasteCreateRun.LiveWasteCreateResultBean resultBean = (LiveWasteCreateRun.LiveWasteCreateResultBean)base;
				this.medWasteResultItem=resultBean.getBody();
				findViewById(R.id.btn_reset).setVisibility(View.VISIBLE);
				if(!connectionPrinter) {
					btn.setText("打印");
					showErrorToast("打印机断开了");
					return;
				}
				btn.setText("重新打印");
				print();

				return;
			}else{
				// A failed submit clears the snapshot so the user can change the weight or picks
				// and retry.
				submitItem=null;
				showErrorToast("提交失败");
			}
		}
	}
	@Override
	protected void onLightenMinor(List<IBeaconClass.IBeacon> devices) {
		// Only the first beacon in the list is matched; a match sets the department, and no match
		// sets REPORT_REPEAT and shows the scanning state.
		if(devices==null)return;
		if(devices.isEmpty())return;
		LiveWasteAddressRun.LiveWasteItem deviceItem = getMedWasteDeviceId(devices.get(0));
		if(deviceItem!=null){
			currMedWasteDeviceItem=deviceItem;
			address.setText(deviceItem.getADDRESS());
			REPORT_REPEAT=false;
		}else{
			REPORT_REPEAT=true;
			setPlaceState(PLACE_STATE.SCANING);
		}
		
	}
	private LiveWasteAddressRun.LiveWasteItem getMedWasteDeviceId(IBeaconClass.IBeacon iBeacon) {
		// Linear search over the department body comparing each DEVICE with the beacon; null
		// before the list arrives or when nothing matches.
		if(medWasteDeviceBean==null)return null;
		for(LiveWasteAddressRun.LiveWasteItem item:medWasteDeviceBean.getBody()){
			if(iBeacon.isEquals(item.getDEVICE()))return item;
		}
		return null;
	}
	@Override
	protected void setPlaceState(PLACE_STATE state, String info) {
		super.setPlaceState(state, info);
		// The place banner is hidden only once a place has been found.
		if(ScanState==PLACE_STATE.FOUND_PLACE){
			PlaceState.setVisibility(View.GONE);
		}else{
			PlaceState.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDestory() {
		// Stops the scale reader, beacon discovery and printer before the base cleanup.
		releaseBlueTooth();
		super.onDestory();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with onStart and onStop, so scale readings reach onMessageEvent
		// only while the screen is visible.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onStop() {
		// Devices are released here, and nothing in onStart reconnects them; reconnection goes
		// through the weight and printer buttons.
		releaseBlueTooth();
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	private void initToolbar() {
		// live_txt holds the weight text that submit parses and onMessageEvent overwrites.
		live_txt=(TextView)findViewById(R.id.live_txt);
		live_txt_cutting=(TextView)findViewById(R.id.live_txt_cutting);

		addBottomView(R.layout.tools_live_steely_bar);
		findViewById(R.id.btn_weight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler handler = new Handler();
				// Connecting is posted 100 ms later on the main thread instead of running inside
				// the click.
				handler.postDelayed(() -> connectScale(),100);


			}
		});
		findViewById(R.id.btn_printer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Handler handler = new Handler();
				handler.postDelayed(() -> connectPrinter(),100);
			}
		});
		//打印机，蓝牙打印
		mPrinter=new MyBluetoothPort(LiveSteelyardNetAct.this, PRINT_ADDRESS, new MyBluetoothPort.OnPrinterInstanceListener() {

			@Override
			public void onPrinterInstanceListener(int state) {
				// Printer state codes: 101 shows connected, 102 to 104 show disconnected, and any
				// other code changes nothing.
				switch (state) {

				case 101://已连接
					printerConnectedStatus();
					break;
				case 102:
				case 103:
				case 104:
					printerDisconnectedStatus();
					break;

				default:
					break;
				}
			}
		});
		// Both devices are connected as soon as the toolbar is built.
		connectScale();
		//蓝牙
		connectPrinter();

	}


	private boolean enableBluetooth() {
		// Returns false with a toast when there is no adapter or it is off; otherwise it starts
		// discovery and returns true. connectScale requires this even though the scale itself is
		// opened as a serial port.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 定义BluetoothAdapter 对象
		if (bluetoothAdapter != null) {// 本地蓝牙适配器
			if (!bluetoothAdapter.isEnabled()) {
				showErrorToast("蓝牙未打开或被占用！");
				return false;
			}
			bluetoothAdapter.startDiscovery();//开始寻找设备
			return true;
		} else {
			showErrorToast("设备不支持蓝牙！");
			return false;
		}
	}


	private void connectPrinter() {
		// Shows the progress state before open; the result arrives later through the printer
		// listener as a state code.
		findViewById(R.id.btn_printer_progress).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_printer_suc).setVisibility(View.GONE);
		findViewById(R.id.btn_printer_error).setVisibility(View.GONE);
		((TextView)findViewById(R.id.btn_printer_txt)).setText("打印机连接中");
		mPrinter.open();
	}

	private void connectScale() {
		// Any running reader is stopped before a new driver replaces it.
		if(!enableBluetooth())return;
		if(xl!=null){
			xl.stopThread();
			connectionScale=false;
		}
		if(mDevice==null){
			SerialPortFinder serialPortFinder = new SerialPortFinder();
			String[] devices = serialPortFinder.getAllDevicesPath();
			if(devices==null||devices.length<=0){
				connectionScale=false;
				scaleDeviceNotFoundStatus("找不到秤");
				return ;
			}
			String path=null;
			// Picks the first path whose lowercase form contains "ttys4", else the first path: for
			// ["/dev/ttyS0", "/dev/ttyS4"], "/dev/ttys4" matches, so ttyS4 is used at 9600 baud.
			for(int i=0;i< devices.length;i++){
				String devicePath = devices[i];
				if(devicePath.toLowerCase().contains("ttys4")){
					path=devicePath;
					break;
				}
			}
			if(path==null)path= devices[0];
			mDevice=new Device(path, String.valueOf(9600));
			scaleConnectStatus();
		}
		if(mDevice==null){
			connectionScale=false;
			scaleDeviceNotFoundStatus("连接秤失败");
			return ;
		}
		 xl = new xiaolingSteelyard();
		try {
			int ret = xl.openSerialPort(new File(mDevice.getPath()).getAbsolutePath(), Integer.parseInt(mDevice.getBaudrate()));
			// A return value of 1 counts as connected; the read thread is started in either case.
			connectionScale=ret==1;
			mReadThread = new ReadThread();
			mReadThread.start();
		} catch (Exception e) {
			connectionScale=false;
			scaleDeviceNotFoundStatus("连接秤异常");
		}
		if(!connectionScale){
			scaleDisconnectedStatus();
		}else{
			scaleConnectedStatus();
		}

	}
	private void releaseBlueTooth(){
		// mDevice is kept, so the next connectScale reuses the same path without searching again.
		if(xl!=null){
			xl.stopThread();
			xl=null;
		}
		if(bluetoothAdapter!=null){
			bluetoothAdapter.cancelDiscovery();
		}
		if(mPrinter !=null){
			mPrinter.close();
		}
	}


	private void scaleConnectStatus() {
		// All status helpers post to the UI thread, so they can be called from printer callbacks
		// or other threads.
		runOnUiThread(()->{
			findViewById(R.id.btn_weight_progress).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_weight_suc).setVisibility(View.GONE);
			findViewById(R.id.btn_weight_error).setVisibility(View.GONE);
			((TextView)findViewById(R.id.btn_weight_txt)).setText("电子秤连接中");
		});
	}

	private void scaleDisconnectedStatus() {
		runOnUiThread(()->{
			findViewById(R.id.btn_weight_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_weight_suc).setVisibility(View.GONE);
			findViewById(R.id.btn_weight_error).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.btn_weight_txt)).setText("电子秤已断开");
		});
	}

	private void scaleDeviceNotFoundStatus(String info) {
		runOnUiThread(()->{
			findViewById(R.id.btn_weight_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_weight_suc).setVisibility(View.GONE);
			findViewById(R.id.btn_weight_error).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.btn_weight_txt)).setText(info);
		});
	}

	private void scaleConnectedStatus() {
		runOnUiThread(()->{
			findViewById(R.id.btn_weight_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_weight_suc).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_weight_error).setVisibility(View.GONE);
			((TextView)findViewById(R.id.btn_weight_txt)).setText("电子秤已连接");
		});
	}


	private void printerDisconnectedStatus() {
		runOnUiThread(()-> {
			findViewById(R.id.btn_printer_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_printer_suc).setVisibility(View.GONE);
			findViewById(R.id.btn_printer_error).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.btn_printer_txt)).setText("打印机已断开");
			// The flag is changed inside the UI runnable, so it is only written on the main
			// thread.
			connectionPrinter=false;
		});
	}


	private void printerConnectedStatus() {
		runOnUiThread(()->{
			findViewById(R.id.btn_printer_progress).setVisibility(View.GONE);
			findViewById(R.id.btn_printer_suc).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_printer_error).setVisibility(View.GONE);
			((TextView)findViewById(R.id.btn_printer_txt)).setText("打印机已连接");
			connectionPrinter=true;
		});
	}

	private class ReadThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Registers the driver as its own callback, then runs its loop off the UI thread.
			xl.setCallBackFunction(xl);
			xl.runThread();
		}
	}


	public Bitmap getPrintBitmap(SubmitItem submitItem,int w,int h){
		// Layout: a 200x200 QR code of ORDER_ID at the top left, the hospital name centred at
		// baseline 225, then five 18 px lines each lower by twice the line height plus 5. It reads
		// medWasteResultItem, so it is only usable after a successful submit.
		Bitmap bm=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawColor(Color.WHITE);
		Paint p = new Paint();
		p.setColor(Color.BLACK);

		Bitmap qrbitmap = createQRCodeBitmap(medWasteResultItem.getORDER_ID(), 200, 200, "UTF-8", "L", "1", Color.BLACK,Color.WHITE);
		// 处理image
		canvas.drawBitmap(qrbitmap, 0, 0, p);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts" + File.separator + "Zfull-GB.ttf");
		p.setTypeface(typeface);

		Paint.FontMetrics fm = p.getFontMetrics();
		// Line height is measured before any setTextSize call, so it comes from the paint's
		// default size with this font, not from the 18 px body text.
		int lineHigth=(int)Math.abs(fm.leading) + (int)Math.abs(fm.ascent) + (int)Math.abs(fm.descent);
		p.setTextSize(30);
		String hospital = DataInstance.getInstance().getUserBody().getHospital().getName();
		// Centring: with w = 384 and a name 200 px wide, x = (384 − 200) / 2 = 92.
		canvas.drawText(hospital, (w-p.measureText(hospital))/2, 225, p);

		p.setTextSize(18);
		float x=0,y=225+(lineHigth*2)+5;
		canvas.drawText("科室:"+submitItem.ADDRESS, x, y, p);

		y+=(lineHigth*2)+5;
		canvas.drawText("类型:"+submitItem.TYPENAME, x, y, p);

		y+=(lineHigth*2)+5;
		canvas.drawText("重量:"+submitItem.WEIGHT+" Kg", x, y, p);

		y+=(lineHigth*2)+5;

		canvas.drawText("收集人:"+ DataInstance.getInstance().getUserBody().getRealname(), x, y, p);

		y+=(lineHigth*2)+5;

		canvas.drawText("收集时间:"+medWasteResultItem.getCREATE_TIME(), x, y, p);

		canvas.save();

		return bm;
	}
	public static Bitmap createQRCodeBitmap(String content, int w, int h,
			String charset, String errorCorrectionLevel,
			String margin, int color_black, int color_white) {

		// Returns null for empty content, a negative size or an encoding failure; each hint is set
		// only when its argument is non-empty.
		if (TextUtils.isEmpty(content)) {
			return null;
		}//L , M ,Q, H
		if (w < 0 || h < 0) {
			return null;
		}

		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			if (!TextUtils.isEmpty(charset)) {
				hints.put(EncodeHintType.CHARACTER_SET, charset);
			}
			if (!TextUtils.isEmpty(errorCorrectionLevel)) {
				hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
			}
			if (!TextUtils.isEmpty(margin)) {
				hints.put(EncodeHintType.MARGIN, margin);//1-4   1:2:3:4
			}
			BitMatrix matrix = new QRCodeWriter()
					.encode(content, BarcodeFormat.QR_CODE, w, h, hints);

			int[] pixels = new int[w * h];

			// The matrix is copied row by row into ARGB pixels at index y*w+x; for w = 200, pixel
			// (3, 2) lands at 403.
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (matrix.get(x, y)) {
						pixels[y * w + x] = color_black;
					}else{
						pixels[y * w + x] =color_white;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage event) {
		// Flag 1 shows the reading rounded half-up to two decimals (12.3468 becomes 12.35, printed
		// by String.valueOf as "12.35"); flag 0 clears the display. Both are ignored while
		// submitItem is set, so the label keeps the submitted weight.
		switch (event.flag) {
			case 1:
				if (submitItem != null) return;
				BigDecimal reading = new BigDecimal(event.value);
				double rounded = reading.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				live_txt.setText(String.valueOf(rounded));
				break;
			case 0:
				if (submitItem != null) return;
				live_txt.setText("");
				break;
		}
	}

	private void print() {
		// Renders a 384x400 label; writeBit status 0 counts as success, and any other status or an
		// exception shows the retry toast.
		if (submitItem == null) return;
		try {
			Bitmap printBitmap = getPrintBitmap(submitItem, 384, 400);
			int status = mPrinter.writeBit(printBitmap);
			if (status != 0) {
				showToast("打印出错，请重试");
				return;
			}
			showToast("打印成功");
		} catch (Exception e) {
			showToast("打印出错，请重试");
		}
	}
}
