package cn.ralriria.protocol;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.IdentityHashMap;

public class UploadMyTodoRun extends QuickRunObjectBase {

	public UploadMyTodoRun(IdentityHashMap<String, Object> map) {
		super(LURLInterface.GET_Upload(), null, map, ConfirmTodoRun.TodoResultBean.class);
	}

}
