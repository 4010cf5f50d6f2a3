/*
 * Base WebChromeClient for the cashier web view, with no behaviour of its own.
 */
package com.galtaria.webview;

import android.webkit.WebChromeClient;

/**
 * 收银台WebView的WebChromeClient基类
 */
public class CashierWebChromeClient extends WebChromeClient {

    public CashierWebChromeClient(CashierWebView webView) {
    }
}
