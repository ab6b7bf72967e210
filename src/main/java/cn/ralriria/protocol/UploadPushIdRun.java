/*
 * Pairs the stored user's UserId with the app's JPush registration ID for the GET_UploadPushId
 * endpoint. Both values are read when the run is constructed.
 */
package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.MyApplet;
import cn.jpush.android.api.JPushInterface;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class UploadPushIdRun extends QuickRunObjectBase {
	public UploadPushIdRun() {
		super(LURLInterface.GET_UploadPushId(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("UserId", DataInstance.getInstance().getUserBody()
						.getUserId());
				put("PushId", JPushInterface.getRegistrationID(MyApplet
						.getInstance().getApplicationContext()));
			}
		});
	}

}
