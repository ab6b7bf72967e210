/*
 * Runs an in-app update: updateDialog shows a ConfirmDialog, and on OK download deletes any
 * earlier update.apk in the app's external Downloads folder and hands the URL to the system
 * DownloadManager, keeping the returned id in a static field. The completion receiver is static
 * and is registered once, on the application context, by registerDonloadServer. It ignores
 * broadcasts for other ids; for the stored id it either shows a failure toast or opens the package
 * installer on the downloaded file. It has to be registered before the download finishes, since a
 * completion broadcast sent earlier is not caught.
 */
package com.norlevel.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.ralriria.gtwymgr.act.R;

import com.norlevel.utils.ParamsCheckUtils;
import com.norlevel.utils.SystemUtils;
import com.norlevel.view.ConfirmDialog;

import java.io.File;

/**
 * 应用内更新：updateDialog 弹出更新说明，确定后用系统 DownloadManager 在后台下载新安装包；
 * 下载完成时，registerDonloadServer 注册的接收器打开系统安装界面。
 */
public class DonloadForceUtils {

	private static final String APK_NAME = "update.apk";
	/**
	 * Id of the latest enqueued download, and -1 until one is enqueued, so every completion
	 * broadcast before that is ignored. A second download overwrites it, so only the latest one
	 * opens the installer.
	 */
	private static long downloadId = -1;
	/**
	 * Process-wide flag, so the static receiver is registered at most once, whichever activity
	 * calls registerDonloadServer.
	 */
	private static boolean registered = false;

	private final Activity act;

	private DonloadForceUtils(Activity act) {
		this.act = act;
	}

	/**
	 * 绑定当前界面（用来弹框）；下载任务与接收器是全局的
	 */
	public static DonloadForceUtils getInstance(Activity act) {
		return new DonloadForceUtils(act);
	}

	/**
	 * 注册下载完成的接收器，挂在应用上，只注册一次
	 */
	public void registerDonloadServer() {
		if (registered) {
			return;
		}
		registered = true;
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The application context keeps the receiver alive after the activity that registered it
		// is gone.
		Context app = act.getApplicationContext();
		// 完成广播来自系统的下载服务，所以要对外开放
		SystemUtils.registerReceiver(app, receiver, filter, true);
	}

	private static final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// -1 is both the default for a missing extra and the not-yet-enqueued value of
			// downloadId, so it is rejected on its own.
			if (id == -1 || id != downloadId) {
				return;
			}
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// 下载失败时为 null
			Uri uri = dm.getUriForDownloadedFile(id);
			if (uri == null) {
				Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			// NEW_TASK is needed because this context belongs to the receiver, not to an activity;
			// the grant lets the installer read the content URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
		}
	};

	/**
	 * 显示更新说明（为空时用默认提示），确定后开始下载 url
	 */
	public void updateDialog(final String url, String content) {
		// Null or whitespace-only content falls back to the default prompt.
		String msg = ParamsCheckUtils.isNull(content) ? "发现新版本，现在更新么？" : content;
		ConfirmDialog dialog = new ConfirmDialog(act, msg, null);
		dialog.setOnDialogOKListener(new ConfirmDialog.OnDialogOKListener() {
			@Override
			public void onOKItem(Object tag) {
				download(url);
			}

			@Override
			public void onCancelItem(Object tag) {
			}
		});
		dialog.show();
	}

	private void download(String url) {
		// 旧包先删掉，否则 DownloadManager 会另起文件名
		new File(act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME).delete();
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(act.getString(R.string.app_name));
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(act, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
		DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
		// Stored so the receiver can tell this download's completion broadcast apart from others.
		downloadId = dm.enqueue(request);
		Toast.makeText(act, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
	}
}
