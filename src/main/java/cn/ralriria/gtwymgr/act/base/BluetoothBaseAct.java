/*
 * Scans Bluetooth LE advertisements for iBeacons and keeps a list of nearby ones that match a
 * fixed UUID and major and whose getDSize() is within MAX_D_SIZE. It reports that list to
 * subclasses through onLightenMinor and shows a status line in PlaceState. Scanning starts in
 * onResume. It uses the BleManager scan manager when PDAUtils.isPDA() is true and
 * BluetoothAdapter.startLeScan otherwise, waiting for the adapter to turn on if needed. Scan
 * callbacks feed tryAddDevice, while a main-looper Handler runs a cleanup every SCAN_PERIOD and
 * schedules lightenMinor. Rejected or replaced beacon objects are kept in a bounded trash list and
 * reused for the next parse.
 */
package cn.ralriria.gtwymgr.act.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import cn.ralriria.gtwymgr.act.R;
import cn.ralriria.ibeacon.IBeaconClass;
import cn.ralriria.ibeacon.IBeaconClass.IBeacon;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.scan.BluetoothScanManager;
import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanCallbackCompat;
import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanResultCompat;
import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.utils.ParamsCheckUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**通用蓝牙
 */
public abstract class BluetoothBaseAct  extends HttpLoginMyActBase {

	protected TextView PlaceState;
	
	/**
	 * Handler message codes: ID_CLEAR runs the periodic cleanup, ID_LINGTH reports the list, and
	 * ID_TEXT_UPATE only sets the FOUND_PLACE text.
	 */
	private static final int ID_CLEAR = 0x10;
	private static final int ID_LINGTH = 0x11;
	private static final int ID_TEXT_UPATE = 0x12;
	
	private static final String UUID = "c4edd08c-4177-4f89-97ff-445fbb02ff41";
	private static final int MAJOR = 46247;
	/**
	 * Beacons above this getDSize() are rejected on arrival, and stored ones that rise above it
	 * are dropped during cleanup.
	 */
	private static final int MAX_D_SIZE = (15);
	/**
	 * 60,000 ms between cleanup passes; ten times this (600,000 ms) is the age limit for a silent
	 * beacon.
	 */
	private static final long SCAN_PERIOD = 60*1000;
	private static final String GTZHIHUI = "gtzhihui";
	
	/**
	 * When false, seeing an already listed beacon again does not trigger a report; the only effect
	 * is one FOUND_PLACE text after each resume.
	 */
	protected static boolean REPORT_REPEAT = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFillInView();
		PlaceState = (TextView)findViewById(R.id.place_state);
		// Starts the cleanup loop. The first pass runs right away and each pass schedules the next
		// one, SCAN_PERIOD later.
		mHandler.sendEmptyMessage(ID_CLEAR);
	}

	@Override
	public void onCreate(Bundle savedInstanceState,boolean resetTitle) {
		super.onCreate(savedInstanceState,resetTitle);
		addFillInView();
		PlaceState = (TextView)findViewById(R.id.place_state);
		mHandler.sendEmptyMessage(ID_CLEAR);
	}
	/**在该方法内添加界面内容
	 */
	protected abstract void addFillInView();
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == ID_LINGTH ){
        		lightenMinor();
        	}else if(msg.what==ID_CLEAR){
        		// A report is scheduled 700 ms later only when cleanup removed something and no
        		// report is already pending.
        		final boolean delOut = delOutlightenMinor();
        		if(delOut){
        			if(!mHandler.hasMessages(ID_LINGTH)){
        				mHandler.sendEmptyMessageDelayed(ID_LINGTH, 700 );
        			}
        		}
        		// Rescheduled on every pass, so the loop runs until onDestory removes the message.
        		mHandler.sendEmptyMessageDelayed(ID_CLEAR, SCAN_PERIOD );
        	}else if(ID_TEXT_UPATE == msg.what){
        		setPlaceState(PLACE_STATE.FOUND_PLACE);
        	}
        }
    };

	/**
	 * Guards mLeDevices, which both the scan callbacks and the main-thread handler read and
	 * change.
	 */
	private static final Object sLock = new Object();

	private void initBluetoothManager() {
		// Without BLE support the screen shows an error and finishes, as it does when no scan
		// manager or adapter is available.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			setPlaceState(PLACE_STATE.NO_SUPPORT_BLUETOOTH);
			showErrorToast("不支持蓝牙设备");
			finish();
			return;
		}
		if (PDAUtils.isPDA()){
			BluetoothScanManager sofBle =
					BleManager.getScanManager(this);
			if (sofBle == null) {
				setPlaceState(PLACE_STATE.NO_SUPPORT_BLUETOOTH);
				showErrorToast("不支持蓝牙设备");
				finish();
				return;
			}
			sofBle.setScanCallbackCompat(mSofLeScanCallback);
			setPlaceState(PLACE_STATE.SCANING);
			// Starting only when idle keeps repeated onResume calls from restarting a running
			// scan.
			if (!sofBle.isScanning()) {
				sofBle.startScanNow();
			}
		}else {
			BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				setPlaceState(PLACE_STATE.NO_SUPPORT_BLUETOOTH);
				showErrorToast("不支持蓝牙设备");
				finish();
				return;
			}
			// Turns the adapter on without asking the user before scanning starts. enable() only
			// begins turning it on, so with the adapter still off the scan starts once it is on.
			mBluetoothAdapter.enable();
			setPlaceState(PLACE_STATE.SCANING);
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else if (!bWaitAdapter) {
				bWaitAdapter = true;
				registerReceiver(mAdapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			}
		}		
	}

	/**
	 * True exactly while mAdapterReceiver is registered; it is cleared before each unregister, so
	 * the receiver is never unregistered twice.
	 */
	private boolean bWaitAdapter = false;
	private final BroadcastReceiver mAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (bWaitAdapter && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON) {
				bWaitAdapter = false;
				unregisterReceiver(this);
				initBluetoothManager();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the first repeat sighting after each resume set the FOUND_PLACE text.
		bResume = true;
		initBluetoothManager();
	}
	
	@Override
	protected void onDestroy() {
		// onDestory calls super.onDestroy before stopping scans, so a subclass overriding
		// onDestory has to call super for scanning and messages to be stopped.
		onDestory();
	}

	protected void onDestory(){
		super.onDestroy();
		if (PDAUtils.isPDA()){
			BluetoothScanManager sofBle =
					BleManager.getScanManager(this);
			if (sofBle != null && sofBle.isScanning()) {
				sofBle.stopCycleScan();
			}
		}else{
			BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if(mBluetoothAdapter != null) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			if (bWaitAdapter) {
				bWaitAdapter = false;
				unregisterReceiver(mAdapterReceiver);
			}
		}
		// Removes pending messages so the main-looper handler does not touch the list or views
		// after destroy.
		if(mHandler.hasMessages(ID_LINGTH))
			mHandler.removeMessages(ID_LINGTH);
		if(mHandler.hasMessages(ID_CLEAR))
			mHandler.removeMessages(ID_CLEAR);
		if(mHandler.hasMessages(ID_TEXT_UPATE))
			mHandler.removeMessages(ID_TEXT_UPATE);
	}
	protected void setPlaceState (PLACE_STATE state){
		setPlaceState(state,"");
	}
	//PlaceState
	protected void setPlaceState (PLACE_STATE state,String prefix){
		// The state text comes first and prefix is appended after it; a state with no mapping
		// gives empty text.
		ScanState = state;
		String strText = "";
		strText += ScanState == PLACE_STATE.NORMAL?"正常模式":(
				ScanState == PLACE_STATE.SCANING?"正在定位您的位置":(  
				ScanState == PLACE_STATE.NO_SUPPORT_BLUETOOTH?"您的手机不支持蓝牙，无法打开":(  
				ScanState == PLACE_STATE.NO_BLUETOOTH?"没有找到国天智慧点":(				
				ScanState == PLACE_STATE.FOUND_PLACE?"请点击下面的\"红色\"项进行操作":(
				ScanState == PLACE_STATE.TOO_FAR?"可能离检查设备太远了":(
				ScanState == PLACE_STATE.STOP?"停止扫描":("")))))));
		PlaceState.setText(strText+prefix);
	}

	/**
	 * A device scan callback.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Borrows a recycled beacon, or null if the trash list is empty, for fromScanData to
			// fill. If parsing fails the borrowed object goes back to the trash list. If the
			// filter rejects the parsed beacon, that beacon goes back instead.
			IBeacon beTmp = getFromTashCan();
			IBeacon beacon = IBeaconClass.fromScanData(beTmp,device, rssi, scanRecord);
			if(beacon != null ){
				if (!tryAddDevice(beacon))
					add2TrashCan(beacon);
			}else if(beTmp != null ){
				add2TrashCan(beTmp);
			}
		}
	};

	/**
	 * A device scan callback.
	 */
	private ScanCallbackCompat mSofLeScanCallback = new ScanCallbackCompat() {
		@Override
		public void onBatchScanResults(List<ScanResultCompat> results) {
			super.onBatchScanResults(results);
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
		}

		@Override
		public void onScanResult(int callbackType, ScanResultCompat result) {
			super.onScanResult(callbackType, result);
			// Results with no device, no scan record or empty record bytes are skipped before
			// parsing.
			if (result.getDevice() == null) {
				return;
			}
			if (result.getScanRecord() == null) {
				return;
			}
			if (result.getScanRecord().getBytes().length <= 0) {
				return;
			}
			IBeacon beTmp = getFromTashCan();
			IBeacon beacon = IBeaconClass.fromScanData(beTmp,result.getDevice(), result.getRssi(),
					result.getScanRecord().getBytes());
			if(beacon != null ){
				if (!tryAddDevice(beacon))
					add2TrashCan(beacon);
			}else if(beTmp != null ){
				add2TrashCan(beTmp);
			}
		}
	};

	private List<IBeaconClass.IBeacon> mLeDevices = new ArrayList<IBeacon>();
	private List<IBeaconClass.IBeacon> mTrashCan = new ArrayList<IBeacon>();
	private boolean bResume = false;
	public enum PLACE_STATE{
		NORMAL,SCANING,NO_SUPPORT_BLUETOOTH, NO_BLUETOOTH,FOUND_PLACE,STOP,TOO_FAR;
	}
	protected PLACE_STATE ScanState = PLACE_STATE.NORMAL;
	/**
	 * 过滤扫描到的信标，符合条件的加入或更新到设备列表
	 */
	private boolean tryAddDevice(IBeaconClass.IBeacon device) {
		if (device == null)
			return false;
		if (ParamsCheckUtils.isNull(device.getName())){
			return false;
		}
		if (ParamsCheckUtils.isNull(device.proximityUuid)){
			return false;
		}
		// Case-insensitive UUID match, then an exact major match. Failing either, or having
		// getDSize() over MAX_D_SIZE, returns false so the caller recycles the object.
		if (!UUID.toLowerCase().equals(device.proximityUuid.toLowerCase()))
			return false;
		if (MAJOR != device.major)
			return false;
		if ((device.getDSize()) > MAX_D_SIZE)
			return false;
		
		synchronized (sLock) {
			final Iterator<IBeacon> it = mLeDevices.iterator();
			boolean bHas = false;
			int idx = 0;
			while (it.hasNext()) {
				final IBeacon h = it.next();
				// A match replaces the stored entry with the new reading, carries over its delete
				// count and recycles the old object. The loop breaks right after remove(idx), so
				// the iterator is not used again.
				if (device.isEquals(h)) { // 扫描到该设备
					device.setDelCount(h.getDelCount());
					mLeDevices.remove(idx);
					bHas = true;
					add2TrashCan(h);
					break;
				}
				idx++;
			}
			// Appended at the end, so the most recently seen beacon is last.
			mLeDevices.add(device);
			// A new beacon, or any beacon when REPORT_REPEAT is true, queues an immediate report
			// unless one is pending. A known beacon, with REPORT_REPEAT false, only queues the
			// FOUND_PLACE text, and only on the first sighting after a resume.
			if(!REPORT_REPEAT &&  bHas){
				if(bResume){
					bResume = false;
					if(!mHandler.hasMessages(ID_TEXT_UPATE))
						mHandler.sendEmptyMessage(ID_TEXT_UPATE);
				}
			}else{
				if(!mHandler.hasMessages(ID_LINGTH))
					mHandler.sendEmptyMessage(ID_LINGTH);
			}
		}
		return true;
	}

	private boolean delOutlightenMinor() {
		boolean removed = false;
		synchronized (sLock) {
			// Walks backwards so that removing an index does not skip the next entry.
			for (int idx = mLeDevices.size() - 1; idx >= 0; idx--) {
				final IBeacon h = mLeDevices.get(idx);
				boolean bOver = false;
				// An out-of-range beacon is removed once tryDel(3) returns true; a beacon back in
				// range has its delete count reset to 0.
				if (h.getDSize() > MAX_D_SIZE) {
					if (h.tryDel(3)) {
						mLeDevices.remove(idx);
						bOver = true;
						add2TrashCan(h);
					}
				} else {
					h.setDelCount(0);
				}
				// Beacons not yet removed are also dropped when isOut reports them silent for
				// 600,000 ms.
				if(!bOver && h.isOut(10*SCAN_PERIOD)){ //10 分 10分内没有该设备的通信 ，删除
					mLeDevices.remove(idx);
					add2TrashCan(h);
					bOver = true;
				}
				if(bOver){
					removed = true;
				}
			}
		}
		return removed;
	}

	/**
	 * 通知当前附近的信标
	 */
	private void lightenMinor() {
		synchronized (sLock) {
			// Called with sLock held, so the subclass gets the live list unchanged for the
			// duration of the call; with an empty list it gets null and the TOO_FAR text.
			if (!mLeDevices.isEmpty()) {
				setPlaceState(PLACE_STATE.FOUND_PLACE);
				onLightenMinor(mLeDevices);
			}else {
				setPlaceState(PLACE_STATE.TOO_FAR);
				onLightenMinor(null);
			}
		}
	}
	/**
	 * 处理附近的信标列表，没有信标时为null
	 */
	protected abstract void onLightenMinor( final  List<IBeaconClass.IBeacon> listBeacons);
	
	/**
	 * Uses this object's lock rather than sLock. tryAddDevice calls it while holding sLock, so the
	 * order is always sLock, then this. Items beyond 30 are dropped.
	 */
	protected void add2TrashCan(final IBeaconClass.IBeacon beacon) {
		synchronized (this) {
			if(beacon == null)
				return ;
			if (this.mTrashCan.size() < 30)
				this.mTrashCan.add(beacon);			
		}
	}

	/**
	 * Hands out the oldest recycled beacon after initFromTrashCan resets it, or null when none are
	 * kept.
	 */
	protected IBeaconClass.IBeacon getFromTashCan() {
		synchronized (this) {
			if (this.mTrashCan.isEmpty())
				return null;
			IBeaconClass.IBeacon iBeacon = this.mTrashCan.get(0);
			iBeacon.initFromTrashCan();
			this.mTrashCan.remove(0);
			return iBeacon;
		}
	}



	/**
	 * Holds four string fields. The private constructor means instances come only from build().
	 */
	public static class SubmitItem {
		public String TYPENAME;
		public String ADDRESS;
		public String WEIGHT;
		public String CUTTING;

		private SubmitItem() {
			super();
		}

		public static SubmitItem build(String TYPENAME, String ADDRESS,
				String WEIGHT, String CUTTING) {
			final SubmitItem submitItem = new SubmitItem();
			submitItem.TYPENAME = TYPENAME;
			submitItem.ADDRESS = ADDRESS;
			submitItem.WEIGHT = WEIGHT;
			submitItem.CUTTING = CUTTING;
			return submitItem;
		}
	}



}
