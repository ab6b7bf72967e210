/*
 * Runs a screen for weighing medical waste. On creation it opens a WebSocket to the weight service
 * and requests two lists over HTTP: departments (addresses) and scales. The user picks a scale and
 * a department, by beacon, QR scan or list, and start and stop commands then go out over the
 * socket as JSON tagged with a ts request id from buildTS. Socket callbacks run off the main
 * thread, so they only post numbered messages to mHandler, which parses replies, keeps the
 * heartbeat, reconnects and clears pending requests in hasMap. A successful start reply carries an
 * order number, which triggers an HTTP lookup that fills the order rows and a QR code.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.entity.MsgBodyItem;
import cn.ralriria.entity.SocketRespone;
import cn.ralriria.gtwymgr.act.base.BluetoothBaseAct;
import cn.ralriria.gtwymgr.act.base.PDAUtils;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.protocol.MedWasteAddressRun;
import cn.ralriria.protocol.MedWasteWeightTypeRun;
import cn.ralriria.protocol.WasteCreateRun;
import cn.ralriria.protocol.WasteOrderInfoRun;

import com.alibaba.fastjson.JSONObject;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.view.ConfirmDialog;
import com.norlevel.view.PopupDialog;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*医废称重Act*/
public class WasteWeightReceiveAct extends BluetoothBaseAct {

	/**
	 * Each popup is kept in a field so that a tap while it is still showing returns early instead
	 * of stacking a second copy.
	 */
	private PopupDialog WasteReceivePop = null;
	private PopupDialog WasteDevicePop = null;
	private PopupDialog depPop = null;
	private TextView weightTxt;
	//地址
	private TextView address;
	private TextView callName;
	private TextView callText;
	private TextView selectTxt;
	private TextView orderTxt;
	private TextView orderTimeTxt;
	private TextView hospital;
	private Bitmap qrcodeBitmap;
	private ImageView qrcodeimg;

	/**
	 * Scale list and the chosen scale; medWasteType must be set before start, stop or the hospital
	 * setting is sent, because its GWSN addresses the scale.
	 */
	private MedWasteWeightTypeRun.MedWeightWasteTypeResultBean medWasteResultBean;
	private MedWasteWeightTypeRun.MedWeightWasteType medWasteType;

	/**
	 * Department list and the chosen department; the chosen item comes from whichever of beacon,
	 * QR scan or manual list set it last.
	 */
	private MedWasteAddressRun.MedWasteResultBean medWasteDeviceBean;
	private MedWasteAddressRun.MedWasteItem currMedWasteDeviceItem;

	private WasteCreateRun.MedWasteResultItem medWasteResultItem;
	@Override
	protected void addFillInView() {
		addBottomView(R.layout.tools_weight_todobar);
		addViewFillInRoot(R.layout.act_waste_weight_receive);

		weightTxt = (TextView)findViewById(R.id.weightTxt);
		address = (TextView)findViewById(R.id.address);
		callName = (TextView)findViewById(R.id.callName);
		callText = (TextView)findViewById(R.id.callText);
		selectTxt = (TextView)findViewById(R.id.selectTxt);
		orderTxt = (TextView)findViewById(R.id.orderTxt);
		orderTimeTxt = (TextView)findViewById(R.id.orderTimeTxt);
		hospital = (TextView)findViewById(R.id.hospital);
		qrcodeimg = (ImageView)findViewById(R.id.qrcodeimg);

		callName.setText(DataInstance.getInstance().getUserBody().getRealname());
		callText.setText(DataInstance.getInstance().getUserBody().getPhone());
		hospital.setText(DataInstance.getInstance().getUserBody().getHospital().getName());


		findViewById(R.id.selectweight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showWasteReceive();
			}
		});

		// Both a scale and a department are required; the previous order rows are hidden and
		// cleared before sending, so an old order is not shown while a new run starts.
		findViewById(R.id.btnStar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(medWasteType == null){
					showErrorToast("请选择电子秤");
					return;
				}
				if(currMedWasteDeviceItem == null){
					showErrorToast("请通过智慧点/扫码/手动选择任意一种方式选择科室");
					return;
				}
				findViewById(R.id.orderid).setVisibility(View.GONE);
				findViewById(R.id.ordertime).setVisibility(View.GONE);
				findViewById(R.id.qrcode).setVisibility(View.GONE);
				findViewById(R.id.select).setVisibility(View.GONE);
				orderTxt.setText("");
				orderTimeTxt.setText("");
				selectTxt.setText("");
				qrcodeimg.setImageBitmap(null);
				sendStartOrStop(true);
			}
		});
		findViewById(R.id.btnStop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendStartOrStop(false);
			}
		});
		findViewById(R.id.select_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(medWasteDeviceBean == null){
					showErrorToast("正在等待网络请求返回结果，请稍稍后再点击");
					return;
				}
				if(medWasteDeviceBean != null && medWasteDeviceBean.getBody().isEmpty()){
					showErrorToast("没有科室信息，请联系管理员");
				}else {
					showPopMenu();
				}
			}
		});
	}
	/**
	 * Index 0 opens the QR scanner; any other index opens the manual department list.
	 */
	private void showPopMenu(){
		if(depPop != null && depPop.isShowing()){
			return;
		}
		String[] menuItems = {
				"扫二维码",
				"手动选择"
		};
		depPop = new PopupDialog(this, null, menuItems);
		depPop.show();
		//设置监听
		depPop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int index, Object o) {
				if(index == 0){
					startWasteAddressQRCodeAct();
				}else {
					showDep();
				}
			}
		});
	}
	private final static int QR_CODE_SCAN_AC = 200;
	private void startWasteAddressQRCodeAct(){
		Intent scanAc = new Intent(this, QRResultCodeAct.class);
		scanAc.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The scan result comes back through onActivityResult under QR_CODE_SCAN_AC.
		startActivityForResult(scanAc, QR_CODE_SCAN_AC);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled scan returns no code.
		if(requestCode != QR_CODE_SCAN_AC || resultCode != RESULT_OK){
			return;
		}
		String qrcode = data.getExtras().getString("CODE");
		if(ParamsCheckUtils.isNull(qrcode)){
			showErrorToast("扫码结果为空");
			return;
		}
		if(medWasteDeviceBean == null){
			showErrorToast("请稍等，尚末取到科室列表");
			return;
		}
		// get_waste_type looks up the department matching the scanned code; the list must already
		// have arrived, hence the check above.
		MedWasteAddressRun.MedWasteItem item = medWasteDeviceBean.get_waste_type(qrcode);
		if(item == null){
			showErrorToast("找不到所在科室");
			return;
		}
		currMedWasteDeviceItem = item;
		address.setText(currMedWasteDeviceItem.getADDRESS()+"("+currMedWasteDeviceItem.getHEAD_DEP() + ")");
	}
	@Override
	protected void onDestroy() {
		// Disconnecting and removing message codes 0 to 5 stops the heartbeat, reconnect and
		// timeout loops from running against a destroyed screen.
		super.onDestroy();
		if(myWebSocket != null){
			myWebSocket.disconnect();
		}
		for (int what = 0; what<=5; what++){
			if(mHandler.hasMessages(what)){
				mHandler.removeMessages(what);
			}
		}
	}
	private void showDep(){
		if(medWasteDeviceBean == null){
			showErrorToast("正在等待网络请求返回结果");
			return;
		}
		// get_list gives the labels, and the tapped index is passed to get_waste_type_id, so both
		// must list departments in the same order.
		final String[] items = medWasteDeviceBean.get_list();
		if(items == null){
			showErrorToast("秤的列表为空");
			return;
		}
		if(WasteDevicePop != null && WasteDevicePop.isShowing()){
			return;
		}
		WasteDevicePop = new PopupDialog(this, null, items);
		WasteDevicePop.show();
		//设置监听
		WasteDevicePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int i, Object o) {
				// The chosen item replaces the current one even when the lookup returns null; in
				// that case the label keeps its previous text.
				currMedWasteDeviceItem = medWasteDeviceBean.get_waste_type_id(i);
				if(currMedWasteDeviceItem == null){
					return ;
				}
				address.setText(items[i]+"("+currMedWasteDeviceItem.getHEAD_DEP() + ")");
			}
		});

	}
	@Override
	protected void onRefresh() {
		// Both requests are sent together and may return in either order; onHttpResult routes each
		// by its request id into its own field.
		quickHttpRequest(ID_ALL_ADDRESS, new MedWasteAddressRun());
		quickHttpRequest(ID_ALL_TYPE, new MedWasteWeightTypeRun());
	}

	@Override
	public void onHttpForResult(int requestId, HttpResultBeanBase httpResultBeanBase, Object extra) {
		super.onHttpForResult(requestId, httpResultBeanBase, extra);
	}

	private void showWasteReceive(){
		if(medWasteResultBean == null){
			showErrorToast("正在等待网络请求");
			return;
		}
		if(!(medWasteResultBean == null) && medWasteResultBean.getBody().isEmpty()){
			showErrorToast("没有秤的列表信息，请联系管理员");
			return;
		}
		final String[] items = medWasteResultBean.get_list();
		if(items == null){
			showErrorToast("秤的列表为空");
			return;
		}
		if(WasteReceivePop != null && WasteReceivePop.isShowing()){
			return;
		}
		WasteReceivePop = new PopupDialog(this, null, items);
		WasteReceivePop.show();
		//设置监听
		WasteReceivePop.setOnDialogItemListener(new PopupDialog.OnDialogItemListener() {
			@Override
			public void onDialogItem(int i, Object o) {
				// The index i addresses both the label array and get_waste_type_id, so the text
				// shown and the scale stored refer to the same entry.
				weightTxt.setText(items[i]);
				medWasteType = medWasteResultBean.get_waste_type_id(i);
			}
		});

	}
	/**
	 * Request ids that onHttpResult uses to tell the three HTTP replies apart.
	 */
	private static int ID_ALL_ADDRESS = 16;//获取所有医废地址
	private static int ID_SUBMIT = 18;//查询提交的订单
	private static int ID_ALL_TYPE = 19;//获取秤的列表
	// The system property gtwymgr.weight_ws points the screen at another weight service.
	private static String URL = System.getProperty("gtwymgr.weight_ws", "ws://ws.wasteservice.example:8283");
	@Override
	protected void onHttpResult(int requestId, HttpResultBeanBase httpResultBeanBase, Object extra) {
		if(requestId == ID_ALL_ADDRESS){
			// If the department list fails to load, the screen closes, because no department could
			// be chosen and start could never be sent.
			if(httpResultBeanBase.isCODE_200()) {
				medWasteDeviceBean = (MedWasteAddressRun.MedWasteResultBean) httpResultBeanBase;
				if (medWasteDeviceBean == null || medWasteDeviceBean.getBody().isEmpty()) {
					showErrorToast("没有科室信息，请联系管理员");
				}
			}else{
				showErrorToast("取科室信息出错，请重试");
				finish();
			}
			return;
		}
		if(requestId == ID_ALL_TYPE){
			// The same rule applies to the scale list: a failed load ends the screen.
			if(httpResultBeanBase.isCODE_200()) {
				medWasteResultBean = (MedWasteWeightTypeRun.MedWeightWasteTypeResultBean) httpResultBeanBase;
				if (medWasteResultBean == null || medWasteResultBean.getBody().isEmpty()) {
					showErrorToast("没有找到秤的列表，请联系管理员");
				}
			}else{
				showErrorToast("取找到秤的列表失败，请重试");
				finish();
			}
			return;
		}
		if(requestId == ID_SUBMIT){
			// Hides the wait_loading view that message code 4 showed before this lookup.
			show_loading(false);
			if(httpResultBeanBase.isCODE_200()){
				WasteOrderInfoRun.WasteOrderInfoResultBean bean = (WasteOrderInfoRun.WasteOrderInfoResultBean)httpResultBeanBase;
				WasteOrderInfoRun.WasteOrderInfoItem msg = bean.getBody();
				orderTxt.setText(msg.getORDER_ID());
				findViewById(R.id.orderid).setVisibility(View.VISIBLE);
				orderTimeTxt.setText(msg.getCREATE_TIME());
				findViewById(R.id.ordertime).setVisibility(View.VISIBLE);
				// The order id is encoded as a 200 by 200 QR image, which is kept in qrcodeBitmap
				// and shown in qrcodeimg.
				qrcodeBitmap = PDAUtils.createQRImage(msg.getORDER_ID(), 200, 200);
				findViewById(R.id.qrcode).setVisibility(View.VISIBLE);
				qrcodeimg.setImageBitmap(qrcodeBitmap);
				findViewById(R.id.select).setVisibility(View.VISIBLE);
				selectTxt.setText(msg.getWASTE_NAME());
				showSuccessToast("订单存储成功");
			}else{
				showErrorToast("没有查到提交的订单");
			}
			return;
		}

	}
	@Override
	protected void onLightenMinor(List<IBeaconClass.IBeacon> list) {
		if(list == null) return;
		if(list.isEmpty()) return;
		MedWasteAddressRun.MedWasteItem item = getMedWasteDeviceId(list.get(0));
		if(item != null){
			currMedWasteDeviceItem = item;
			address.setText(currMedWasteDeviceItem.getADDRESS());
			REPORT_REPEAT = false;
		}else{
			REPORT_REPEAT = true;
			setPlaceState(PLACE_STATE.SCANING);
		}
	}
	/**
	 * A beacon matches an item when isEquals accepts the item's DEVICE id; returns null until the
	 * department list has loaded.
	 */
	private MedWasteAddressRun.MedWasteItem getMedWasteDeviceId(IBeaconClass.IBeacon beacon){
		if(medWasteDeviceBean == null) return null;
		List<MedWasteAddressRun.MedWasteItem> list = medWasteDeviceBean.getBody();
		for (MedWasteAddressRun.MedWasteItem item : list){
			String id = item.getDEVICE();
			if(beacon.isEquals(id))
				return item;
		}
		return null;
	}
	@Override
	protected void setPlaceState(PLACE_STATE scanstate, String text) {
		super.setPlaceState(scanstate, text);
		// The place banner is hidden once a place is found and shown in every other state.
		if(ScanState == PLACE_STATE.FOUND_PLACE){
			PlaceState.setVisibility(View.GONE);
		}else{
			PlaceState.setVisibility(View.VISIBLE);
		}
	}
	//region 发送信息
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				sendHeartbeat();
				hideLoading(true);
				// Re-arms itself every 50 seconds; the hasMessages check keeps two heartbeat
				// chains from running at once.
				if(!mHandler.hasMessages(0)){
					mHandler.sendEmptyMessageDelayed(0,50000);
				}
				return;
			}
			// Any reply or state change ends the spinner started by sendText.
			hideLoading(true);
			if(msg.what == 1){
				String message = (String)msg.obj;
				parser(message);
				return;
			}
			if(msg.what == 2){
				// After a failed connect, the heartbeat is stopped before tryShowDialog either
				// reconnects or asks the user.
				if(mHandler.hasMessages(0)){
					mHandler.removeMessages(0);
				}
				tryShowDialog();
				return;
			}
			if(msg.what == 3){
				if(mHandler.hasMessages(0)){
					mHandler.removeMessages(0);
				}
				return;
			}
			if(msg.what == 4){
				show_loading(true);
				final String orderid = (String)msg.obj;
				// The order lookup is delayed by one second before the HTTP request for the order
				// is sent.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						quickHttpRequest(ID_SUBMIT, new WasteOrderInfoRun(orderid));
						hideLoading(true);
					}
				}, 1000);
			}
			// Re-arms every 10 seconds. Each pending entry reports its error text if it has timed
			// out, then the whole map is cleared.
			if(msg.what == 5){
				sendHeartbeat();
				hideLoading(true);
				if(!mHandler.hasMessages(5)){
					mHandler.sendEmptyMessageDelayed(5,10000);
				}
				for (Map.Entry<String,MsgBodyItem> entry : hasMap.entrySet()) {
					MsgBodyItem body =  entry.getValue();
					if(body.isTimeOut()){
						hideLoading(true);
						showErrorToast(body.getErrMsg());
					}
				}
				hasMap.clear();
				return;
			}
		}
	};
	/**
	 * Text that is not JSON, or that has no cmdId (unboxing null throws), is dropped silently. Any
	 * reply whose ts matches a pending request removes that entry first, so it will not be
	 * reported as timed out.
	 */
	private void parser(String text){
		int cmdid;
		try {
			cmdid =  JSONObject.parseObject(text).getInteger("cmdId");
		}catch (Exception e){
			return;
		}
		try {
			String requestid = JSONObject.parseObject(text).getString("ts");
			tryRemoveHashMap(requestid);
		}catch (Exception e){};
		switch (cmdid){
			case 1004:
			{
				SocketRespone socketResp = JSONObject.parseObject(text,SocketRespone.class);
				if(socketResp.getFlag() == 0){
					showErrorToast(socketResp.getMsg());
				}else if(socketResp.getFlag() == 1){
					showSuccessToast(socketResp.getMsg());
				}
				return;
			}
			case 1084:
			{//设置医院名称
				SocketRespone socketResp = JSONObject.parseObject(text,SocketRespone.class);
				if(socketResp.getFlag() == 0){
					showErrorToast(socketResp.getMsg());
				}else if(socketResp.getFlag() == 1){
					showSuccessToast(socketResp.getMsg());
				}
				return;
			}
			case 1092://开机/关机
			{
				SocketRespone socketResp = JSONObject.parseObject(text,SocketRespone.class);
				// The ts was built by buildTS, whose third part is the command data: 1 means start
				// and 2 means shutdown. For example, "12814481".split("8") gives "12", "144", "1",
				// so this reply is for a start.
				String isopen = socketResp.getTs().split("8")[2];
				String txt = "";
				if(isopen.equals("1")){
					txt = "开机";
				}else{
					txt = "关机";
				}
				if(socketResp.getFlag() == 0){
					showErrorToast(txt+"失败");
				}else if(socketResp.getFlag() == 1){
					showSuccessToast(txt+"成功");
				}
				return;
			}
			case 1104:
			{
				SocketRespone socketResp =  JSONObject.parseObject(text,SocketRespone.class);
				if(socketResp.getFlag() == 0){
					showErrorToast(socketResp.getMsg());
				}else if(socketResp.getFlag() == 1){
					// A successful start reply carries the order number in no; it is handed to
					// message code 4 to look up the order.
					Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = socketResp.getNo();
					mHandler.sendMessage(msg);
				}
				return;
			}
		}
	}
	private int nReConnect = 0;
	/**
	 * Because nReConnect is incremented after the comparison, the first four calls (counts 0 to 3)
	 * reconnect silently and the fifth call shows the dialog. The count is not reset here, so
	 * every call after that shows the dialog too.
	 */
	private void tryShowDialog(){
		if(nReConnect++>3){
			showDialog();
		}else{
			connectSocket();
		}
	}
	/**
	 * Listener callbacks run on the socket library's threads, so each one only updates myWebSocket
	 * and posts a code to mHandler.
	 */
	class MyWsListener extends WebSocketAdapter{
		@Override
		public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
			super.onConnected(websocket, headers);
			// A connection that completes after the screen closed is ended at once.
			if(isDestroyed()){
				websocket.disconnect();
				return;
			}
			myWebSocket = websocket;
			if(!mHandler.hasMessages(0)){
				// The first heartbeat is sent 100 ms after connecting and starts the 50-second
				// chain.
				mHandler.sendEmptyMessageDelayed(0, 100);
			}
		}

		@Override
		public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
			super.onBinaryMessage(websocket, binary);
			myWebSocket = websocket;
			// Binary frames are decoded as UTF-8 text and go through the same parser path as JSON.
			String message = new String(binary,"utf-8");
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = message;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
			super.onConnectError(websocket, exception);
			myWebSocket = null;
			// no new attempt once the screen closed
			if(!isDestroyed()){
				mHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
			super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
			myWebSocket = null;
			// A disconnect only stops the heartbeat; reconnecting waits until a later sendText
			// finds the socket closed.
			mHandler.sendEmptyMessage(3);
		}
	}

	/**
	 * Sequence number for buildTS, starting at 100 (octal 144) and incremented on every id.
	 */
	private int requestid = 100;
	/**
	 * Pending requests keyed by ts; addHashMap keeps at most one entry per command id.
	 */
	private HashMap<String, MsgBodyItem> hasMap = new HashMap<>();
	private  ConfirmDialog connectDialog;
	private MyWsListener wsListener;
	private WebSocket myWebSocket;
	private void showDialog() {
		if(connectDialog != null && connectDialog.isShowing()){
			return;
		}
		// Cannot be dismissed by touching outside. OK reconnects, and cancel closes the screen.
		connectDialog = new ConfirmDialog(this, "网络已经断开，现在重新连接么？", null);
		connectDialog.setCanceledOnTouchOutside(false);
		connectDialog.setOnDialogOKListener(new ConfirmDialog.OnDialogOKListener() {
			@Override
			public void onOKItem(Object o) {
				connectSocket();
			}

			@Override
			public void onCancelItem(Object o) {
				finish();
			}
		});
		connectDialog.show();
	}
	private void connectSocket(){
		// A socket still connecting is waited for, not joined by another.
		if(myWebSocket == null || myWebSocket.getState() == WebSocketState.CLOSED){
			showLoading();
			try {
				wsListener = new MyWsListener();
				WebSocketFactory factory = new WebSocketFactory();
				// the socket is stored at once, so onDestroy and later calls see it while it connects
				myWebSocket = factory.createSocket(URL, 10*1000).setFrameQueueSize(5).setMissingCloseFrameAllowed(false).addListener(wsListener).connectAsynchronously();
			} catch (IOException e) {
				// If the socket cannot even be created, the same retry counter as a connect error
				// is used.
				hideLoading();
				tryShowDialog();
			}
		}
	}
	/**
	 * Sends command 1083 with the logged-in hospital's name to the chosen scale; data 0 in the ts
	 * marks this setting request.
	 */
	private void sendSettingStart(){
		if(medWasteType == null){
			showErrorToast("请选择要设置的电子秤");
			return;
		}
		String ts = buildTS(0);
		JSONObject json = new JSONObject();
		json.put("cmdId",1083);
		json.put("orgName",DataInstance.getInstance().getUserBody().getHospital().getName());
		json.put("gwSn",medWasteType.getGWSN());
		json.put("ts", ts);
		if(sendText(json.toJSONString())){
			addHashMap(ts,MsgBodyItem.build(1083,"设置医院失败"));
		}
	}
	private void sendStartOrStop(boolean isStart){
		if(medWasteType == null){
			showErrorToast("请选择要设置的电子秤");
			return;
		}
		if(currMedWasteDeviceItem == null){
			showErrorToast("部门不能为空");
			return;
		}
		String address = currMedWasteDeviceItem.getADDRESS();
		if(ParamsCheckUtils.isNull(address)){
			showErrorToast("部门不能为空");
			return;
		}

		JSONObject json = new JSONObject();
		json.put("cmdId",1091);
		String ts;
		String errormsg = "";
		// Start uses ts data 1 with a timeout text; shutdown uses data 2 and an empty error text.
		if(isStart){
			json.put("execmd", "start");
			ts = buildTS(1);
			json.put("ts", ts);
			errormsg = "开机超时";
		}else {
			json.put("execmd", "shutdown");
			ts = buildTS(2);
			json.put("ts", ts);
		}
		json.put("gwSn",medWasteType.getGWSN());
		json.put("opuid",DataInstance.getInstance().getUserBody().getUserId());
		// The department is sent by its address text, which was checked as non-empty above.
		json.put("deptName",address);
		json.put("opun",DataInstance.getInstance().getUserBody().getRealname());
		if(sendText(json.toJSONString())){
			addHashMap(ts,MsgBodyItem.build(1091,errormsg));
		}
	}


	/**
	 * A new request drops any entry with the same ts and the first entry with the same command id.
	 * Breaking right after the removal keeps the loop from continuing over a changed map.
	 */
	private void addHashMap(String reqid,MsgBodyItem item){
		tryRemoveHashMap(reqid);
		for (Map.Entry<String,MsgBodyItem> entry : hasMap.entrySet()) {
			MsgBodyItem body =  entry.getValue();
			if(body.getCmdId() == item.getCmdId()){
				hasMap.remove(entry.getKey());
				break;
			}
		}
		hasMap.put(reqid, item);
	}
	private void tryRemoveHashMap(String reqid){
		if(hasMap.containsKey(reqid)){
			hasMap.remove(reqid);
		}
	}
	/**
	 * Sending on a missing or closed socket returns false and goes through the reconnect path, so
	 * callers record a pending entry only for text actually handed to the socket. The spinner is
	 * restarted and stays until mHandler receives a message.
	 */
	private boolean sendText(String msg){
		if( myWebSocket == null || !myWebSocket.isOpen()){
			tryShowDialog();
			return false;
		}
		myWebSocket.sendText(msg);
		hideLoading(true);
		showLoading();
		return true;

	}
	/**
	 * Parts are written in octal, which never contains the digit 8, so "8" can separate them and
	 * split("8") recovers them. User id 10, requestid 100 and data 1 give "12"+"8"+"144"+"8"+"1" =
	 * "12814481". The user id must be a decimal integer string, or parseInt throws.
	 */
	private String buildTS(int data){
		String ts = "";
		ts += Integer.toOctalString(Integer.parseInt(DataInstance.getInstance().getUserBody().getUserId()))
				+"8"
				+Integer.toOctalString(requestid++)
				+"8"
				+Integer.toOctalString(data);
		return ts;

	}
	/**
	 * The heartbeat carries the user id in gwSn and has no ts, so it never enters hasMap.
	 */
	private void sendHeartbeat(){
		JSONObject json = new JSONObject();
		json.put("cmdId",1003);
		json.put("gwSn",DataInstance.getInstance().getUserBody().getUserId());
		sendText(json.toJSONString());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The navigation button sends the current hospital name to the chosen scale.
		addTextNav(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendSettingStart();
			}
		}, "医废处理", "设定当前医院");
		// The socket is opened before the lists are requested; both run asynchronously.
		connectSocket();
		onRefresh();
	}

	/**
	 * Toggles the wait_loading view used around the order lookup, separate from the showLoading
	 * spinner.
	 */
	private void show_loading(boolean b) {
		if (b) {
			findViewById(R.id.wait_loading).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.wait_loading).setVisibility(View.GONE);
		}
	}
	//endregion
}
