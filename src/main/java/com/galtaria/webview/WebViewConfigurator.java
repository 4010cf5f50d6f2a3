/*
 * Turns on DOM storage in the given WebView's settings and makes the CookieManager singleton
 * accept cookies; the cookie setting applies to the whole process.
 */
package com.galtaria.webview;

import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * 开启收银台页面所需的WebView设置：DOM存储与cookie
 */
public class WebViewConfigurator {

    private final WebView webView;

    public WebViewConfigurator(WebView webView) {
        this.webView = webView;
    }

    public void configure() {
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
