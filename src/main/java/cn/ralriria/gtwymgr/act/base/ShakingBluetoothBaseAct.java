package cn.ralriria.gtwymgr.act.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import cn.ralriria.ibeacon.IBeaconClass;

import com.norlevel.actbase.HttpLoginMyActBase;

/**
 * 摇一摇蓝牙基类: while the screen is shown it scans for the site's beacons (the same UUID and
 * major as BluetoothBaseAct) and keeps the nearest one heard lately. Subclasses learn on each
 * resume whether Bluetooth is on.
 */
public abstract class ShakingBluetoothBaseAct extends HttpLoginMyActBase {

	private static final String UUID = "c4edd08c-4177-4f89-97ff-445fbb02ff41";
	private static final int MAJOR = 46247;
	/** A beacon not heard for this long (ms) is no longer current. */
	private static final long OUT_TIME = 10 * 1000;

	private BluetoothAdapter mBluetoothAdapter;
	private IBeaconClass.IBeacon mCurrIBeacon;

	@Override
	protected void onResume() {
		super.onResume();
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		// A phone without Bluetooth counts as Bluetooth off.
		boolean enable = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
		onBluetoothAdapter(enable);
		if (enable) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	@Override
	protected void onPause() {
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		super.onPause();
	}

	/**
	 * Scan results arrive off the main thread; the site's beacons are handed to onIBeacon on it.
	 */
	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			final IBeaconClass.IBeacon beacon = IBeaconClass.fromScanData(null, device, rssi, scanRecord);
			if (beacon == null || !UUID.equalsIgnoreCase(beacon.proximityUuid) || MAJOR != beacon.major) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onIBeacon(beacon);
				}
			});
		}
	};

	/**
	 * 收到一个信标: it becomes current when there is none, when it is the current one heard again
	 * or when it is nearer. Overrides should call super.
	 */
	protected void onIBeacon(IBeaconClass.IBeacon beacon) {
		IBeaconClass.IBeacon curr = getCurrIBeacon();
		if (curr == null || curr.isEquals(beacon) || beacon.getDSize() < curr.getDSize()) {
			mCurrIBeacon = beacon;
		}
	}

	/**
	 * 当前最近的信标, null when none was heard in the last 10 seconds.
	 */
	protected final IBeaconClass.IBeacon getCurrIBeacon() {
		if (mCurrIBeacon != null && mCurrIBeacon.isOut(OUT_TIME)) {
			mCurrIBeacon = null;
		}
		return mCurrIBeacon;
	}

	/**
	 * 蓝牙是否打开, told on every resume.
	 */
	protected void onBluetoothAdapter(boolean enable) {
	}
}
