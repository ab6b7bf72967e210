// Stand-in for com.allenliu.versionchecklib (VersionCheckLib update checker): the download task.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the update checker's download task. executeMission shows the prompt (title and
 * text from UIData) as a dialog; its download button fetches the address with OkHttp into the
 * app's files, with a progress dialog unless silent, and then hands the package to the system
 * installer. Turning the prompt down calls the ForceUpdateListener, if one is set. Settings may
 * still change after executeMission, up to the moment the download starts. No notification is
 * shown, whatever setShowNotification says.
 */
public class DownloadBuilder {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final UIData uiData;
	private boolean silentDownload = false;
	private boolean showDownloadFailDialog = true;
	private boolean forceRedownload = false;
	private ForceUpdateListener forceUpdateListener = null;

	public DownloadBuilder(UIData uiData) {
		this.uiData = uiData;
	}

	public DownloadBuilder setSilentDownload(boolean silentDownload) {
		this.silentDownload = silentDownload;
		return this;
	}

	public DownloadBuilder setShowNotification(boolean showNotification) {
		return this;
	}

	public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
		this.showDownloadFailDialog = showDownloadFailDialog;
		return this;
	}

	public DownloadBuilder setForceRedownload(boolean forceRedownload) {
		this.forceRedownload = forceRedownload;
		return this;
	}

	public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
		this.forceUpdateListener = forceUpdateListener;
		return this;
	}

	/**
	 * Shows the prompt; context must be an activity.
	 */
	public void executeMission(final Context context) {
		askToDownload(context, uiData.getTitle(), uiData.getContent(), "立即下载");
	}

	/** A prompt whose positive button downloads; turning it down counts as declining. */
	private void askToDownload(final Context context, String title, String message, String download) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(context);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onDeclined();
					}
				})
				.show();
	}

	private void onDeclined() {
		if (forceUpdateListener != null) {
			forceUpdateListener.onShouldForceUpdate();
		}
	}

	private void download(final Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		String name = Uri.parse(uiData.getDownloadUrl()).getLastPathSegment();
		if (name == null || !name.endsWith(".apk")) {
			name = "update.apk";
		}
		final File file = new File(dir, name);
		if (file.exists() && !forceRedownload) {
			install(context, file);
			return;
		}
		final ProgressDialog progress;
		if (silentDownload) {
			progress = null;
		} else {
			progress = new ProgressDialog(context);
			progress.setTitle("正在下载");
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setMax(100);
			progress.setCancelable(false);
			progress.show();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					fetch(file, progress);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							if (progress != null) {
								progress.dismiss();
							}
							install(context, file);
						}
					});
				} catch (Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							if (progress != null) {
								progress.dismiss();
							}
							onFailed(context);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Downloads into a temporary file first, so a broken download never passes for the package.
	 */
	private void fetch(File file, final ProgressDialog progress) throws IOException {
		Request request = new Request.Builder().url(uiData.getDownloadUrl()).build();
		Response response = new OkHttpClient().newCall(request).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			long total = response.body().contentLength();
			File tmp = new File(file.getPath() + ".tmp");
			InputStream in = response.body().byteStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					final int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress != null && percent != last) {
						last = percent;
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
				}
			} finally {
				out.close();
			}
			file.delete();
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			response.close();
		}
	}

	private void onFailed(final Context context) {
		if (!showDownloadFailDialog) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			onDeclined();
			return;
		}
		askToDownload(context, null, "下载失败，是否重试？", "重试");
	}

	/**
	 * A file:// address, which the app allows by clearing StrictMode's VM policy at start.
	 */
	private void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
