/*
 * Shows a download-only upgrade prompt through the AllenVersionChecker library, using a fixed
 * title, the given download URL and the given message text. When bForce is true, the force-update
 * callback calls update again with the same four arguments, so the prompt is built and shown anew
 * each time the library reports a forced update.
 */
package cn.ralriria.gtwymgr.act.utils;

import android.app.Activity;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.norlevel.utils.ParamsCheckUtils;

public class ForceUpdateUtils {

    public static void update(final Activity act,final boolean bForce,final String url,final String content){
        UIData uiData = UIData.create();
        uiData.setTitle("升极提醒");
        uiData.setDownloadUrl(url);
        // When ParamsCheckUtils.isNull reports the content as missing, the fixed upgrade notice is
        // shown instead.
        if(ParamsCheckUtils.isNull(content))
            uiData.setContent("你当前的版本不再使用，即将升级");
        else
            uiData.setContent(content);

        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(uiData);
        builder.executeMission(act);
        builder.setSilentDownload(false);
        builder.setShowNotification(false);

        if(bForce){
            builder.setForceUpdateListener(new ForceUpdateListener() {
                @Override
                public void onShouldForceUpdate() {
                    update(act,bForce,url,content);
                }
            });
        }
        builder.setShowDownloadFailDialog(true);
        builder.setForceRedownload(true);
    }
}
