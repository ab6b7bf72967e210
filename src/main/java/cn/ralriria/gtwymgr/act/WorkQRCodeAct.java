/*
 * Scans a code and uses the result to fetch the inspection form for a site. A non-empty code is
 * sent as request 16. A successful reply is turned into JSON and passed to WorkQRCodeResultAct,
 * which parses it back. The history button opens WorkQRFectchHistoryAct.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.protocol.FetchExamineSiteFormQRCodeRun;

import com.alibaba.fastjson.JSON;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.zxing.CaptureActivity;

public class WorkQRCodeAct extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addBottomView(R.layout.tools_work_qr_bar);
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startWorkQRFectchHistoryAct();
            }
        });
    }

    /**
     * 启动历史扫码列表
     */
    private void startWorkQRFectchHistoryAct() {

        // No ExamineSiteID extra is set, so the history screen queries with an empty id.
        Intent intent = new Intent(this, WorkQRFectchHistoryAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCaptureCodeEvent(String code) {

        //根据扫码结果获取检查表单
        if (ParamsCheckUtils.isNull(code)) {
            showErrorToast("扫码结果为空");
            return;
        }
        // The id 16 links the reply to the branch in onHttpResult.
        quickHttpRequest(16, new FetchExamineSiteFormQRCodeRun(code));
    }

    @Override
    protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object tag) {

        // On success the form body goes in the "FetchExamineSiteForm" extra. The scanner closes on
        // success and on failure alike.
        if (16 == id) {
            if (resultBean.isCODE_200()) {
                FetchExamineSiteFormQRCodeRun.FetchExamineSiteFormByQRCodeResultBean rb = (FetchExamineSiteFormQRCodeRun.FetchExamineSiteFormByQRCodeResultBean) resultBean;
                Intent intent = new Intent(this, WorkQRCodeResultAct.class);
                intent.putExtra("FetchExamineSiteForm", JSON.toJSONString(rb.getBody()));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            } else {
                showErrorToast(resultBean.getMsg());
            }
            finish();
        }
    }
}
