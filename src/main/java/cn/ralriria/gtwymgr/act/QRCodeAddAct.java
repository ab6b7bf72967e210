/*
 * Records a check entry for one device. The DeviceInfo extra supplies the title and the device id.
 * Submit sends the trimmed text with that id as AddCheckDeviceRecordRun under id 16. Success shows
 * a toast and closes the screen; an error only shows a toast, so the text stays for another try.
 */
package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.AddCheckDeviceRecordRun;
import cn.ralriria.protocol.FetchDeviceByQRCodeRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;

public class QRCodeAddAct extends HttpLoginMyActBase implements View.OnClickListener {

	private final int ID_SUBMIT = 16;

	private EditText edit1;
	private FetchDeviceByQRCodeRun.DeviceInfo devInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a DeviceInfo extra; devInfo is used at once for the title.
		devInfo = (FetchDeviceByQRCodeRun.DeviceInfo) getIntent().getExtras().getSerializable(
				"DeviceInfo");
		addTextNav(devInfo.getName());
		addViewFillInRoot(R.layout.act_qrcode_add);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		edit1 = (EditText) findViewById(R.id.edit1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn: {
			// Whitespace-only input is rejected. The text is trimmed again when sent, so the sent
			// value is the one checked here.
			if (ParamsCheckUtils.isNull(edit1.getText().toString().trim())) {
				showErrorToast("请填写内容");
				return;
			}
			 quickHttpRequest(ID_SUBMIT, new AddCheckDeviceRecordRun(devInfo.getDeviceID(),edit1.getText().toString().trim()));
		}
			break;
		}
	}

	@Override
	protected void onHttpResult(int hashKey, HttpResultBeanBase result,
			Object object) {
		if (ID_SUBMIT == hashKey) {
			if (result.isCODE_200()) {
				showSuccessToast("提交成功");
				this.finish();
			} else {
				showErrorToast(result.getMsg());
			}
		}
	}

}
