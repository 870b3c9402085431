/*
 * Builds a WebView in code during initData, places it inside a FrameLayout that the subclass
 * identifies, configures it and hands it to the subclass's loadUrl. onDestroy tears the view down
 * before the superclass's own destruction runs. Subclasses supply the container id and the
 * loading, and may turn JavaScript off.
 */
package com.solrolor.home.app;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public abstract class BaseWebViewActivity extends AppBaseActivity {

    /**
     * WebView控件
     */
    protected WebView webView;

    private FrameLayout webContainer;

    @Override
    protected void initData() {
        initSafeWebView();
    }

    /**
     * 初始化WebView
     */
    private void initSafeWebView() {
        // The id must resolve to a FrameLayout in this activity's content; if it is not found, an
        // IllegalStateException is thrown.
        webContainer = findViewById(getWebContainerId());
        if (webContainer == null) {
            throw new IllegalStateException("WebView container(FrameLayout) not found");
        }

        // The view is built with the application context rather than the activity.
        webView = new WebView(getApplicationContext());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
        // The view fills its container in both directions.
        webContainer.addView(webView, params);

        // 基础设置
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        // API 设置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(enableJavaScript());
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadUrl(webView); // 子类实现
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before super.onDestroy runs.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * 安全销毁 WebView，防止内存泄漏和回调异常
     */
    protected void destroyWebView() {
        if (webView == null) {
            return;
        }
        // 停止加载
        webView.stopLoading();
        // 清理回调（防止异步回调到 Activity）
        webView.loadUrl("about:blank");
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        // 解绑 JSBridge（如果有）
        webView.removeJavascriptInterface("android");
        // The interface is removed under both spellings, "android" and "Android".
        webView.removeJavascriptInterface("Android");
        // 从父容器中移除
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        // 销毁 WebView
        webView.destroy();
        // Clearing the field makes a second call return at the null check.
        webView = null;
    }

    @Override
    protected void initNewView() {

    }

    /**
     * JavaScript is on by default; subclasses override this to return false.
     */
    protected boolean enableJavaScript() {
        return true;
    }

    /**
     * 返回 FrameLayout 容器的 ID
     */
    protected abstract int getWebContainerId();

    protected abstract void loadUrl(WebView webView);

}
