// Stand-in for com.blakequ.bluetooth_manager_lib (Blakequ BLE manager library): its entry point.
package com.blakequ.bluetooth_manager_lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.blakequ.bluetooth_manager_lib.scan.BluetoothScanManager;

/**
 * Hands out the one scan manager, which scans with android.bluetooth.le.BluetoothLeScanner.
 */
public class BleManager {

	private static BluetoothScanManager scanManager;

	/**
	 * The scan manager of this device, or null when it has no Bluetooth adapter.
	 */
	public static synchronized BluetoothScanManager getScanManager(Context context) {
		if (scanManager == null) {
			BluetoothManager manager = (BluetoothManager) context.getApplicationContext()
					.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
			if (adapter == null) {
				return null;
			}
			scanManager = new BluetoothScanManager(adapter);
		}
		return scanManager;
	}
}
