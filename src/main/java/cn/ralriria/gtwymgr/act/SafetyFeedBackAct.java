/*
 * Submits a safety hazard report. submitRequest sends the text, the checked state of Anonymous and
 * the given map under request ID 16. A successful reply opens the web detail page of the new
 * report and closes this screen, while the nav button opens the report history list.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.gtwymgr.act.base.AbsDoctorSafetyFeedBackBaseAct;
import cn.ralriria.protocol.LURLInterface;
import cn.ralriria.protocol.SafetyFeedbackUploadRun;
import cn.ralriria.protocol.SafetyFeedbackUploadRun.SafetyFeedbackUpResultBean;

import com.norlevel.protocolbase.HttpResultBeanBase;

import java.util.IdentityHashMap;

/****
  * 安全隐患反馈信息
  */
public class SafetyFeedBackAct  extends AbsDoctorSafetyFeedBackBaseAct {
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				Intent mIntent = new Intent(SafetyFeedBackAct.this, SafetyFeedbackListAct.class);
				startActivity(mIntent);
			}
		},"隐患预警", "历史记录");
	}
	
	@Override
	protected void submitRequest(String context,IdentityHashMap<String, Object> mapList2){
		quickHttpRequest(16, new SafetyFeedbackUploadRun(context,Anonymous.isChecked(),mapList2));
	}

	@Override
	protected void onHttpResult(int id, HttpResultBeanBase result, Object extra) {
		// Hides the loading indicator for any response, before the ID is checked.
		hideLoading(true);
		if (16 == id) {
			if (result.isCODE_200()) {
				SafetyFeedbackUpResultBean resultBean = (SafetyFeedbackUpResultBean) result;
				showSuccessToast("提交成功");
				showSafetyDoctorFeedBacksAct(resultBean.getBody().getComplaintsID());
				finish();
			} else {
				showErrorToast(result.getMsg());
			}
		}
	}

	// 打开刚提交的反馈详情页
	private void showSafetyDoctorFeedBacksAct(String complaintsId) {
		// Example: with detail address D, token T and ID 42 the result is D?token=T&id=42.
		String url = String.format("%s?token=%s&id=%s",
				LURLInterface.FetchSafetyFeedBackDetail(), DataInstance.getInstance().getToken(), complaintsId);
		Intent intent = new Intent(this, WebViewRefreshAct.class);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "隐患预警详情");
		// If a detail page is already running in the task, the activities above it are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

}
