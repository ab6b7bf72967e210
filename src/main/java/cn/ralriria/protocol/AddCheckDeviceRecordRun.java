/*
 * Builds a request that sends a device ID and check content, as string parameters, to the URL from
 * LURLInterface.GET_addCheckDeviceRecord().
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

/**
 * 上报设备检查记录
 *
 */
public class AddCheckDeviceRecordRun extends QuickRunObjectBase{

	public AddCheckDeviceRecordRun(final String DeviceID, final String Content) {
		// No result bean class is passed to the base constructor here.
		super(LURLInterface.GET_addCheckDeviceRecord(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;
			{
				put("Content", Content);
				put("DeviceID", DeviceID);
			}
		});
	}

}
