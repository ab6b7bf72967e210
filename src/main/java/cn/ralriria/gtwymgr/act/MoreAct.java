/*
 * Settings-style menu screen: each of five buttons is routed through onClick to one action. These
 * open the about or feedback screen, clear the image caches, sign out, or check for a new app
 * version. The version check sends the installed version code as a NewAppRun request under
 * ID_UPDATE. onHttpResult matches that ID and either opens the update dialog with the returned
 * download URL and notes or shows a toast. The download helper is registered in onCreate before
 * any button can be tapped.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ralriria.entity.DataInstance;
import cn.ralriria.protocol.NewAppRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.update.DonloadForceUtils;
import com.norlevel.utils.MyDeviceBaseUtils;
import com.norlevel.utils.ParamsCheckUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 更多界面
 */
public class MoreAct extends HttpLoginMyActBase implements View.OnClickListener {
    /**
     * Request ID that ties the version-check request to its branch in onHttpResult; replies
     * carrying other IDs are ignored there.
     */
    private static int ID_UPDATE = 0x10;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the buttons are wired, so it is in place before any version check can
        // start.
        DonloadForceUtils.getInstance(this).registerDonloadServer();
        addTextNav("更多");
        addViewFillInRoot(R.layout.act_more);

        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.loginout_btn).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_about:
                startAboutAct();
                break;
            case R.id.btn_clear:
                clear();
                break;
            case R.id.btn_feedback:
                startFeedBackAct();
                break;
            case R.id.btn_update:
                updateAction();
                break;
            case R.id.loginout_btn:
                loginOut();
                break;
        }
    }

    /**
     * Clears the stored sign-in, closes the open screens and starts again from the splash screen,
     * as the profile tab's logout does.
     */
    private void loginOut() {
        DataInstance.getInstance().setNull2DB();
        exit();
        Intent intent = new Intent(this, SplashAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    private void clear() {
        // Both the in-memory and the on-disk image caches are emptied, so images shown later are
        // loaded from their source again.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiscCache();
        showSuccessToast("清除成功");
    }

    private void startAboutAct() {
        Intent intent = new Intent(this, AboutAct.class);
        startActivity(intent);
    }

    private void startFeedBackAct() {
        Intent intent = new Intent(this, FeedBackAct.class);
        startActivity(intent);
    }

    private void updateAction() {
        // The installed version code goes out as a string; for example, version code 12 is sent as
        // "12".
        int code = MyDeviceBaseUtils.getCurrAppCode(MyApplet.getInstance());
        quickHttpRequest(ID_UPDATE, new NewAppRun(String.valueOf(code)));
    }

    @Override
    protected void onHttpResult(int requestID, HttpResultBeanBase httpResult, Object tag) {
        if (requestID == ID_UPDATE) {
            // A reply with a null or empty URL ends in the "already latest" toast; a failed request
            // shows its own message.
            if (httpResult.isCODE_200()) {
                // The cast relies on the ID_UPDATE request being a NewAppRun, whose reply comes
                // back as this bean type.
                NewAppRun.NewAppResultBean resultBean = (NewAppRun.NewAppResultBean) httpResult;

                if (!ParamsCheckUtils.isNull(resultBean.getBody().getUrl())) {
                    DonloadForceUtils.getInstance(this).updateDialog(resultBean.getBody().getUrl(), resultBean.getBody().getContent());
                } else {
                    showWarningToast("已经是最新的版本了");
                }
            } else {
                showErrorToast(httpResult.getMsg());
            }
        }
    }
}
