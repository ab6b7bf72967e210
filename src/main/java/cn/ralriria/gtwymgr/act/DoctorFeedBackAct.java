/*
 * Submits a complaint through the shared feedback screen: the base class collects the text and
 * parameters and calls submitRequest, which sends them together with the anonymous flag under
 * request id 16. On success it opens the new feedback's detail page in a web view and finishes.
 * The nav bar button opens the history list.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.AbsDoctorSafetyFeedBackBaseAct;
import cn.ralriria.protocol.DoctorFeedbackUploadRun;
import cn.ralriria.protocol.LURLInterface;

import com.norlevel.protocolbase.HttpResultBeanBase;

import java.util.IdentityHashMap;

//意见反馈
public class DoctorFeedBackAct extends
		AbsDoctorSafetyFeedBackBaseAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(DoctorFeedBackAct.this,
						DoctorFeedbackListAct.class);
				startActivity(it);
			}
		}, "投诉", "历史记录");
	}

	@Override
	protected void submitRequest(String strText,
			IdentityHashMap<String, Object> params) {
		// Anonymous is a base class checkbox; its state at submit time goes with the request.
		quickHttpRequest(16, new DoctorFeedbackUploadRun(strText,
				Anonymous.isChecked(), params));
	}
	@Override
	protected void onHttpResult(int what, HttpResultBeanBase result,
			Object extraObj) {
		// Loading is hidden before the result is checked, so it goes away on both success and
		// failure.
		hideLoading(true);
		if (16 == what) {
			if (result.isCODE_200()) {
				DoctorFeedbackUploadRun.DoctorFeedbackUploadResultBean uploadResult =
						(DoctorFeedbackUploadRun.DoctorFeedbackUploadResultBean) result;
				showSuccessToast("提交成功");
				showSafetyDoctorFeedBacksAct(uploadResult.getBody().getDoctorFeedbackID());
				finish();
			} else
				showErrorToast(result.getMsg());
		}
	}

	private void showSafetyDoctorFeedBacksAct(String id) {
		// The detail URL is the base detail address plus token and id, for example an id of "42"
		// gives "...?token=<token>&id=42".
		String url = String.format("%s?token=%s&id=%s",
				LURLInterface.FetchFetchDoctorFeedBackDetail(),
				DataInstance.getInstance().getToken(), id);
		Intent it = new Intent(this, WebViewRefreshAct.class);
		it.putExtra("URL", url);
		it.putExtra("TITLE", "意见反馈详情");
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}

}
