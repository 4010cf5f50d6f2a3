/*
 * This shadow records on each WebView the URL and body of its last postUrl call, and keeps the
 * last remote-debugging flag in a static field, so tests can read them after the page loads.
 */
package com.galtaria.app;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test shadow: Robolectric's WebView records loadUrl but not postUrl; this one records the POST,
 * and whether remote debugging was turned on.
 */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {

    public String postedUrl;
    public byte[] postedData;
    /**
     * This field is static because the method it records is static, so the value carries over
     * between WebViews and between tests.
     */
    static boolean debuggingEnabled;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debuggingEnabled = enabled;
    }
}
