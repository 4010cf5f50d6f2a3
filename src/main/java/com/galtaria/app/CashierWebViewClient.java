/*
 * Navigation callbacks for the cashier WebView. It keeps every http/https navigation inside the
 * same view, captures the page cookie once a stored tid exists, and asks the user through a dialog
 * what to do on an SSL error. It writes cookie and cookiesReady straight into H5PayActivity's
 * package-private fields.
 */
package com.galtaria.app;

import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.app.AlertDialog;

final class CashierWebViewClient extends WebViewClient {

    final H5PayActivity activity;

    CashierWebViewClient(H5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, so the system never hands a link to another app. http and https
        // URLs are reloaded here in this view, and any other scheme, e.g. tel: or intent:, is
        // simply dropped.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * 获取cookie信息
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        //只在第一次会单次启动cookie同步逻辑
        if (!activity.cookiesReady) {
            CookieManager mgr = CookieManager.getInstance();
            activity.cookie = mgr.getCookie(url);
            // cookiesReady only turns true when both the stored tid and a cookie are non-empty.
            // With no stored account, tid stays null, so the cookie is re-read after every
            // finished page.
            if (!TextUtils.isEmpty(activity.tid) && !TextUtils.isEmpty(activity.cookie)) {
                activity.cookiesReady = true;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
        // The SslErrorHandler is handed to both button listeners, which answer the pending load;
        // the cancel side also closes the payment screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("SSL证书加载失败，是否继续？");
        builder.setPositiveButton("继续", new SslProceedListener(this, handler));
        builder.setNegativeButton("取消", new SslCancelListener(this, handler));
        builder.create().show();
    }
}
