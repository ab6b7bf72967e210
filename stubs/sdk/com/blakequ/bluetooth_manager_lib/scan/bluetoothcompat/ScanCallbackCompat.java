// Stand-in for com.blakequ.bluetooth_manager_lib (Blakequ BLE manager library): the scan callback.
package com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat;

import java.util.List;

/**
 * The results of android.bluetooth.le.ScanCallback, wrapped; override what is needed.
 */
public abstract class ScanCallbackCompat {

	public void onScanResult(int callbackType, ScanResultCompat result) {
	}

	public void onBatchScanResults(List<ScanResultCompat> results) {
	}

	public void onScanFailed(int errorCode) {
	}
}
