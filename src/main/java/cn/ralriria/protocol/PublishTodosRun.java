package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.alibaba.fastjson.JSON;
import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class PublishTodosRun extends QuickRunObjectBase {

	public PublishTodosRun(String WorkTypeMode, String Content,
			String TodoContent, String tranData,String[] ToUserId) {
		super(LURLInterface.GET_PublishTodo(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				put("WorkTypeMode", WorkTypeMode);
				// HospitalId is read from the DataInstance singleton while the constructor runs,
				// so a user with a hospital must already be stored at that point.
				put("HospitalId", DataInstance.getInstance().getUserBody()
						.getHospital().getHospitalId());
				put("Content", Content);
				put("TodoContent", TodoContent);
				put("SourceType", "2");
				put("TranData", tranData);
				// fastjson turns the recipient array into one JSON array string, so {"a","b"}
				// becomes ["a","b"].
				put("ToUserId", JSON.toJSONString(ToUserId));
			}
		}, ConfirmTodoRun.TodoResultBean.class);
	}

}
