/*
 * Uses the same GET_Upload endpoint and null string map as UploadMyTodoRun, but its result type is
 * PublishOrderRun.PublishOrderResultBean.
 */
package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.IdentityHashMap;

public class UploadRun extends QuickRunObjectBase {

	public UploadRun(IdentityHashMap<String, Object> map) {
		super(LURLInterface.GET_Upload(), null, map, PublishOrderRun.PublishOrderResultBean.class);
	}

}
