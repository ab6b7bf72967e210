/*
 * Requests waste types from LURLInterface.GET_Medwaste_bluetooth_type() and reuses
 * MedWasteTypeRun's result bean, so the reply yields MedWasteType entries and the same helpers.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

/**
 * 非称重蓝牙废物类型
 */
public class MedWasteBluetoothTypeRun extends QuickRunObjectBase {
    public MedWasteBluetoothTypeRun() {
        super(LURLInterface.GET_Medwaste_bluetooth_type(),MedWasteTypeRun.MedWasteTypeResultBean.class);
    }
}
