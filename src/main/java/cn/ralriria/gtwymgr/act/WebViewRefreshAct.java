/*
 * Shows a web page, given by the "URL" and "TITLE" intent extras, inside a pull-to-refresh web
 * view with a thin progress bar and a loading overlay. onCreate reads the extras and builds the
 * views through init. It then loads the url through onRefresh(String), which checks the network
 * first. The page callbacks drive the bar and the overlay: onPageStarted shows them,
 * onProgressChanged moves the bar, and the finish and error callbacks hide the overlay. The flags
 * bRefresh and bIsFirst are shared between onRefresh(PullToRefreshBase) and onPageStarted, and
 * together they decide whether the overlay appears.
 */
package cn.ralriria.gtwymgr.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.norlevel.actbase.HttpMyActBase;
import com.norlevel.chrome.INetWebChromeClient;
import com.norlevel.chrome.INetWebViewClient;
import com.norlevel.chrome.MyWebView;
import com.norlevel.netbase.MyNetUtil;
import com.norlevel.protocolbase.HttpResultBeanBase;
import com.norlevel.pulltorefresh.PullToRefreshBase;
import com.norlevel.pulltorefresh.PullToRefreshMyWebView;
import com.norlevel.utils.ParamsCheckUtils;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

 public class WebViewRefreshAct extends HttpMyActBase implements INetWebViewClient, INetWebChromeClient, DownloadListener, PullToRefreshBase.OnRefreshListener<MyWebView> {
    protected MyWebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        url = getIntentUrl();
        title = getIntentTitle();
        // init has to run before onRefresh(url), because init creates mWebView and onRefresh loads
        // the page into it.
        init();
        addTextNav(title);
        onRefresh(url);

    }

    @Override
    protected void onRefresh() {

        // Reloads the url read from the intent in onCreate, not the page the view may have moved
        // to since then.
        onRefresh(url);
    }

    protected void onRefresh(String url) {

        // With no network the error state is shown and nothing loads. An empty url skips the load
        // but still marks the screen as successful.
        if (!MyNetUtil.IsCanConnectNet(this)) {
            setNetNotOpen();
            return;
        }
        if (!ParamsCheckUtils.isNull(url))
            mWebView.loadUrl(url);
        setSuccessed();
    }

    protected String getIntentUrl() {

        String url = getIntent().getStringExtra("URL");
        if (ParamsCheckUtils.isNull(url))
            return "";
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            return "http://" + url;
        return url;
    }

    protected String getIntentTitle() {

        return getIntent().getStringExtra("TITLE");
    }

    @Override
    protected void onBroadcastReceiverListener(Context context, Intent intent) {

        super.onBroadcastReceiverListener(context, intent);
    }

    /**
     * Both are filled once in onCreate, and the no-argument onRefresh reuses url.
     */
    protected String url = null;
    protected String title = null;

    @Override
    protected void onHttpResult(int id, HttpResultBeanBase resultBean, Object tag) {

    }

    private void init() {

        addViewFillInRoot(R.layout.act_browser_context);
        mBar = (ProgressBar) findViewById(R.id.title_progress_bar);
        mRefWebView = new PullToRefreshMyWebView(this, this, this);
        mRefWebView.setOnRefreshListener(this);
        // With Mode.DISABLED a pull gesture does not start a refresh.
        mRefWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        mWebView = mRefWebView.getRefreshableView();
        ViewGroup center = (ViewGroup) findViewById(R.id.browser_center);
        // The web view fills the centre in both width and height.
        center.addView(mRefWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Hides both the bar and the overlay once the page has loaded.
        mBar.setVisibility(View.GONE);
        hideLoading(true);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        mBar.setVisibility(View.VISIBLE);
        mBar.setProgress(0);
        // The overlay always shows on the first page start, and on later starts unless a pull
        // refresh caused them. For example, on the first load bIsFirst is true, so the overlay
        // shows; after a pull refresh bRefresh is true and bIsFirst is false, so only the bar
        // shows.
        if (!bRefresh || bIsFirst) {
            bIsFirst = false;
            showLoading();
        }
        // Clearing the flag here means the next link click shows the overlay again.
        bRefresh = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // Load errors and SSL errors only hide the overlay; the progress bar is left as it is.
        hideLoading(true);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView web, HttpAuthHandler handler, String host, String realm) {

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        hideLoading(true);
    }

    /**
     * The url is always loaded into the view before the checks below run, so every path returns
     * true and the view does not load it again. A ".mp4" link also opens RecordPlayAct. A url that
     * ends in "android_goto_native", or that has a non-empty "android_native_js" value, closes this
     * screen.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);
        mBar.setProgress(0);
        if (url.endsWith(".mp4")) {
            Intent playVideoIntent = new Intent(this, RecordPlayAct.class);
            playVideoIntent.putExtra("VIDEO_PATH", url);
            playVideoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(playVideoIntent);
            return true;
        } else if (url.endsWith("android_goto_native")) {
            //如果结尾有这个参数,就是关闭当前窗口
            finish();
            return true;
        } else if (!ParamsCheckUtils.isNull(getValueByName(url, "android_native_js"))) {
            //带有该参数时关闭当前窗口
            finish();
            return true;

        }
        return true;
    }

    //截取url中信息(exp:/xxxx/xxxx/xx?cmd=2&xx=12)给getVlaueByName("/xxxx/xxxx/xx?cmd=2&xx=12","cmd")返回2
    private String getValueByName(String url, String name) {

        // With no "?", indexOf returns -1, so the whole url is split on "&". The first pair that
        // contains name wins, and "name=" is stripped from it; if nothing matches, "" is returned.
        int index = url.indexOf("?");
        url = url.substring(index + 1);
        String[] qs = url.split("&");
        for (String q : qs) {
            if (q.contains(name)) {
                return q.replace(name + "=", "");
            }
        }
        return "";
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        mBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    protected ProgressBar mBar = null;

    @Override
    protected void onDestroy() {

        // The view is hidden before the base class teardown runs.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    /**
     * Makes sure the very first page start shows the overlay, even if bRefresh is already set.
     */
    private boolean bIsFirst = true;
    private PullToRefreshMyWebView mRefWebView = null;

    @Override
    public void onRefresh(PullToRefreshBase<MyWebView> refreshView) {

        mRefWebView.getRefreshableView().reload();
        // The onPageStarted that follows this reload reads bRefresh and skips the overlay.
        bRefresh = true;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }

    /**
     * Set by a pull refresh and cleared by the next onPageStarted.
     */
    private boolean bRefresh = false;
}
