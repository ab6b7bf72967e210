// Stand-in for com.blakequ.bluetooth_manager_lib (Blakequ BLE manager library): a scan result.
package com.blakequ.bluetooth_manager_lib.scan.bluetoothcompat;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

/**
 * Hands on to android.bluetooth.le.ScanResult.
 */
public class ScanResultCompat {

	private final ScanResult result;

	public ScanResultCompat(ScanResult result) {
		this.result = result;
	}

	public BluetoothDevice getDevice() {
		return result.getDevice();
	}

	public int getRssi() {
		return result.getRssi();
	}

	/** The advertisement; its getBytes() is the raw scan record. */
	public ScanRecord getScanRecord() {
		return result.getScanRecord();
	}
}
