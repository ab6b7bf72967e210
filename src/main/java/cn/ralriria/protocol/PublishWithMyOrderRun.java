package cn.ralriria.protocol;

import cn.ralriria.entity.DataInstance;

import com.norlevel.protocolbase.QuickRunObjectBase;

import java.util.HashMap;

public class PublishWithMyOrderRun extends QuickRunObjectBase {

	public PublishWithMyOrderRun(String Content, String ArticleData) {
		super(LURLInterface.GET_PublishOrder(), new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				// HospitalId is read from the logged-in user, so a user body with a hospital must
				// be loaded before construction.
				put("HospitalId", DataInstance.getInstance().getUserBody()
						.getHospital().getHospitalId());
				put("Content", Content);
				// SourceType is always 1 here, unlike the 2 sent by PublishTodosRun.
				put("SourceType", "1");
				put("ArticleData", ArticleData);
			}
		}, ConfirmTodoRun.TodoResultBean.class);
	}

}
