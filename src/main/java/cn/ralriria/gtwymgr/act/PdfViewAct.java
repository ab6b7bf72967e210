package cn.ralriria.gtwymgr.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralriria.gtwymgr.R;
import cn.ralriria.protocol.ArticlsReadTimeRun;

import com.norlevel.actbase.HttpLoginMyActBase;
import com.norlevel.protocolbase.HttpResultBeanBase;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/**
 * Shows a remote PDF and counts the seconds spent on it. The count is reported with the article ID
 * when the screen is left.
 */
public class PdfViewAct extends HttpLoginMyActBase implements DownloadFile.Listener {

	private RemotePDFViewPager remotePDFViewPager;
	private PDFPagerAdapter adapter;
	private String url;
	private String ID;
	private TextView nav_btn;
	private TextView pdftip;
	private int seconds = 0;
	// Is the stopwatch running?
	private boolean running;
	private ProgressBar pb_bar;
	@Override
	protected void onHttpResult(int hashKey, HttpResultBeanBase result,
			Object object) {
	}

	/**
	 * The nav back button and the back key both go through stopRequest, so the reading time is
	 * always sent before the screen closes.
	 */
	protected final View.OnClickListener onBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			stopRequest();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTextNav(onBackListener,null, "详情" ,"",-1);
		addViewFillInRoot(R.layout.act_pdf);
		nav_btn = (TextView) findViewById(R.id.nav_btn);
		pdftip = (TextView) findViewById(R.id.pdftip);
		running = true;
		seconds = 0;
		runTimer();
		url = getIntent().getExtras().getString("URL");
		ID = getIntent().getExtras().getString("ID");
		pb_bar = (ProgressBar) findViewById(R.id.pb_bar);
		// The download starts here. The pager is only added to the layout in onSuccess, once the
		// file exists.
		remotePDFViewPager = new RemotePDFViewPager(this, url, this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监控/拦截/屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopRequest();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void stopRequest() {
		// Sends the elapsed seconds, then closes the screen 100 ms later instead of at once.
		quickHttpRequest(16, new ArticlsReadTimeRun(ID, seconds), true);
		// 100毫秒之后
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 100);
	}

	@Override
	public void onSuccess(String url, String destinationPath) {
		pb_bar.setVisibility(View.GONE);
		adapter = new PDFPagerAdapter(this,
				FileUtil.extractFileNameFromURL(url));
		remotePDFViewPager.setAdapter(adapter);
		ViewGroup li = (ViewGroup) findViewById(R.id.pdf_li);
		li.addView(remotePDFViewPager);
	}

	@Override
	public void onFailure(Exception e) {
		pdftip.setText("文件加载失败");
	}

	@Override
	public void onProgressUpdate(int progress, int total) {
		// The bar's maximum follows the total reported by each download update.
		pb_bar.setMax(total);
		pb_bar.setProgress(progress);
	}
	protected void onDestroy() {
		running = false;
		super.onDestroy();
		if (adapter != null) {
			adapter.close();
		}
	}

	/**
	 * Ticks once a second on the main thread and shows the count as h:mm:ss, e.g. 3725 seconds
	 * shows as 1:02:05. The count only grows, and the ticker only posts itself again, while
	 * running is true; onDestroy sets it false, which ends the ticker.
	 * Started once, from onCreate, so a return to the screen does not add a second ticker.
	 */
	private void runTimer() {

		final Handler handler = new Handler();

		handler.post(new Runnable() {
			@Override
			public void run() {

				int hours = seconds / 3600;
				int minutes = (seconds % 3600) / 60;
				int secs = seconds % 60;
				String time = String.format("%d:%02d:%02d", hours, minutes,
						secs);
				nav_btn.setText(time);

				if (running) {
					seconds++;
				}
				// Post the code again
				// with a delay of 1 second.
				if (running)
					handler.postDelayed(this, 1000);
			}
		});
	}
}
