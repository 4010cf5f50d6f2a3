/*
 * Plain WebView subclass for the cashier page, built from a Context only.
 */
package com.galtaria.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 收银台页面所在的WebView
 */
public class CashierWebView extends WebView {

    public CashierWebView(Context context) {
        super(context);
    }
}
