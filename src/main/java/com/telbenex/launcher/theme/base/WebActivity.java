/*
 * An activity that hosts a WebView and loads the URL from its "url" extra, with an optional title
 * bar, a progress bar fed by page callbacks, and an error page with a retry button. onCreate runs
 * initTitleBar, initProgressBar and initWebView, which configures settings and clients, then
 * loadUrl. Load errors, and SSL errors when check_ssl is on, hide the WebView and show the error
 * page; retryLoad reverses that and reloads. The back key walks WebView history first, then an
 * optional backUrl, then leaves the page.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telbenex.launcher.theme.base.view.KProgressBar;
import com.telbenex.launcher.theme.base.view.KTitle;
import com.telbenex.launcher.webview.ThemeWebChromeClient;

import java.io.File;

public class WebActivity extends Activity implements KTitle.OnBackListener {

    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String CHECK_SSL = "check_ssl";
    public static final String FROM_NOTIFICATION = "from_notification";
    public static final String TAG_FROM = "tag_from";
    public static final String FROM_NEWS = "from_news";

    private final static String REASON  = "reason";
    private final static String HOME_KEY  = "homekey";

    private KTitle titleBar;
    private WebView webView;
    private FrameLayout container;
    /**
     * Static, so getCurrentUrl can read it without an instance. releaseWebView clears it.
     */
    private static String currentUrl;
    private boolean fromNotification = false;
    /**
     * Defaults to true and is replaced by the CHECK_SSL extra in onCreate.
     */
    private boolean checkSsl = true;
    /**
     * Starts as "" rather than null, so the equals call in onBackPressed is valid before any page
     * has started.
     */
    private String currentPageUrl = "";

    private CloseDialogReceiver closeReceiver;
    private IntentFilter filter;

    private KProgressBar progressBar;
    /**
     * Zero means no page is being timed. It is set when a page finishes loading.
     */
    private long pageStartTime = 0;
    private boolean loadError = false;

    private View errorPage;

    // 标识页面正在被关闭
    private boolean closing = false;

    // 返回键使用的备用地址
    private String backUrl = "";
    // 是否正在加载备用地址
    private boolean backUrlLoading = false;
    // 备用地址
    private String fallbackUrl;

    /**
     * Ends the current timing window. For example, 65400 ms since pageStartTime gives 65 whole
     * seconds. Resetting to 0 makes a second call before the next page finish do nothing.
     */
    private void reportStayTime() {
        if (pageStartTime != 0) {
            // 停留时长，单位秒
            long time = (System.currentTimeMillis() - pageStartTime) / 1000;
            pageStartTime = 0;
        }
    }

    private void initProgressBar() {
        progressBar = (KProgressBar) findViewById(R.id.search_browser_progress);
    }

    private void initWebView() {
        container = (FrameLayout) findViewById(R.id.search_frame_layout);
        webView = (WebView) findViewById(R.id.search_webview);
        errorPage = findViewById(R.id.search_webview_error_page);
        // The error page must exist in the layout, but its refresh button is optional.
        Button btn = (Button) errorPage.findViewById(R.id.refresh_button);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryLoad();
                }
            });
        }

        // 设置下载监听器
        webView.setDownloadListener(new DownloadListener() {
            // The WebView does not fetch downloads itself; each download URL is handed to whatever
            // activity handles ACTION_VIEW for it.
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // 异常不予处理
                }
            }
        });

        configureWebSettings();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载成功
                pageStartTime = System.currentTimeMillis();

                progressBar.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                //开始加载地址
                currentPageUrl = url;

                progressBar.onPageStarted(view, url, favicon);
                // Cleared on every page start, so a new load begins without the previous error
                // state.
                loadError = false;

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // The current document is blanked before loading stops, so the failed page's
                // content is not left behind under the error page.
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                view.stopLoading();

                progressBar.onReceivedError(view, errorCode, description, failingUrl);

                errorPage.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                loadError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (checkSsl) {
                    // 不调用proceed，证书出错的页面不会继续加载
                    handler.cancel();
                    // When checking is on, an SSL error is treated the same way as a load error:
                    // the progress bar is told, the error page is shown and the WebView is hidden.
                    progressBar.onReceivedError(view, error.getPrimaryError(), error.toString(), error.getUrl());
                    errorPage.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    loadError = true;
                } else {
                    handler.proceed();
                }
            }
        });
        webView.setWebChromeClient(new ProgressChromeClient());

    }

    // 退出本页面
    private void exitPage(){
        closing = true;
        // Stops any in-progress load before the activity finishes.
        webView.stopLoading();
        finish();
    }

    private void initTitleBar() {
        titleBar = (KTitle) findViewById(R.id.k_title);
        String titleText = getIntent().getStringExtra(TITLE);
        // The back listener is registered only when the title bar is shown.
        if (!TextUtils.isEmpty(titleText)) {
            titleBar.setTitle(titleText);
            titleBar.setonBackListener(this);
        } else {
            titleBar.setVisibility(View.GONE);

        }
    }

    private void retryLoad(){
        errorPage.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        progressBar.loadUrl(null);
        webView.reload();
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    // 加载指定地址
    private void loadUrl(String url) {
        // A missing "url" extra leaves the WebView blank, with no load started.
        if (url == null) return;

        progressBar.loadUrl(url);
        webView.loadUrl(url);
    }

    private void releaseWebView() {
        if (webView != null) {
            // The WebView is detached from its container before it is destroyed.
            container.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        closeReceiver = null;
        currentUrl = null;
    }

    private void configureWebSettings() {
        // 取消横拖
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用javascript
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true); // 广视图
        webSettings.setLoadWithOverviewMode(true); // 缩放
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDisplayZoomControls(false);
        webView.addJavascriptInterface(new Object(), "AndroidWebview");

        // 添加本地数据库路径
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            webSettings.setDatabasePath(getCacheDir() + "/databases");

        // Applies to API 17 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 禁止file协议
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 开启定位
        File geoDatabasePath = getFilesDir();
        // The geolocation database path is set only when the files directory exists.
        if ((geoDatabasePath != null) && geoDatabasePath.exists()) {

            webSettings.setGeolocationDatabasePath(geoDatabasePath.getAbsolutePath());
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {

        // The backUrl sequence works like this. With backUrl "B" and no history, the first back
        // press loads B and sets backUrlLoading. Once B has started, so that currentPageUrl equals
        // "B", the next back press exits. If the started URL differs, for example after a
        // redirect, back presses go through history instead.
        if (backUrlLoading && currentPageUrl.equals(backUrl)) {
            backUrlLoading = false;
            backUrl = null;
            //备用地址加载完后就退出
            exitPage();
            return;
        }

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (!TextUtils.isEmpty(backUrl)) {// 无法后退到上一页时，才转向备用地址
            // Loading the backUrl replaces exiting for this back press.
            webView.loadUrl(backUrl);
            backUrlLoading = true;
            return;
        } else {
            exitPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_activity);

        initTitleBar();
        // The progress bar is looked up before initWebView and loadUrl, both of which use it.
        initProgressBar();
        initWebView();
        closeReceiver = new CloseDialogReceiver();
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        String url = getIntent().getStringExtra(URL);
        fromNotification = getIntent().getBooleanExtra(FROM_NOTIFICATION, false);
        // SSL checking stays on unless the caller explicitly passes false.
        checkSsl = getIntent().getBooleanExtra(CHECK_SSL, true);

        loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView and clears the static currentUrl once the activity is destroyed.
        releaseWebView();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing closes the timing window and pauses the WebView.
        reportStayTime();
        webView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pageStartTime != 0) {
            pageStartTime = System.currentTimeMillis();
        }
        webView.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onBack() {
        exitPage();
    }


    private class ProgressChromeClient extends ThemeWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is sent to the bar only when it exists, and the superclass is always
            // notified.
            if (progressBar != null) {
                progressBar.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(REASON);
                if (HOME_KEY.equals(reason)) {
                }
            }
        }
    }

    //设置定制的地址，在按退键的分支中使用
    public void setBackUrl(String backUrl){
        // Takes effect on the next back press once WebView history is exhausted. A null or empty
        // value makes that back press exit instead.
        this.backUrl = backUrl;
    }
}
