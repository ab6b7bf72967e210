// Stand-in for com.blakequ.bluetooth_manager_lib (Blakequ BLE manager library): the scan manager,
// on android.bluetooth.le.BluetoothLeScanner.
package com.blakequ.bluetooth_manager_lib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanCallbackCompat;
import com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat.ScanResultCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops a BLE scan on android.bluetooth.le.BluetoothLeScanner and hands its results to
 * the ScanCallbackCompat set last.
 */
public class BluetoothScanManager {

	private final BluetoothAdapter adapter;
	private ScanCallbackCompat callbackCompat;
	private boolean scanning;

	public BluetoothScanManager(BluetoothAdapter adapter) {
		this.adapter = adapter;
	}

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			ScanCallbackCompat cb = callbackCompat;
			if (cb != null) {
				cb.onScanResult(callbackType, new ScanResultCompat(result));
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			ScanCallbackCompat cb = callbackCompat;
			if (cb != null) {
				List<ScanResultCompat> list = new ArrayList<ScanResultCompat>();
				for (ScanResult result : results) {
					list.add(new ScanResultCompat(result));
				}
				cb.onBatchScanResults(list);
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			scanning = false;
			ScanCallbackCompat cb = callbackCompat;
			if (cb != null) {
				cb.onScanFailed(errorCode);
			}
		}
	};

	public void setScanCallbackCompat(ScanCallbackCompat callback) {
		this.callbackCompat = callback;
	}

	public boolean isScanning() {
		return scanning;
	}

	/**
	 * Starts scanning at once. Nothing happens while Bluetooth is off (the system gives no scanner).
	 */
	public void startScanNow() {
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner == null) {
			return;
		}
		scanner.startScan(scanCallback);
		scanning = true;
	}

	public void stopCycleScan() {
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner != null && scanning) {
			scanner.stopScan(scanCallback);
		}
		scanning = false;
	}
}
