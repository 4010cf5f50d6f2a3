/*
 * Robolectric tests of the pay activity, driven end to end through PayScreen. Each test opens the
 * screen as a merchant would, then plays either the page or the user. The page sends prompt calls
 * and WebViewClient callbacks; the user presses the back key and dialog buttons. Each test then
 * checks the result code, the result JSON or the recorded WebView state. PostRecordingWebView is
 * the WebView shadow, which makes the posted URL and body readable. reset runs first because
 * static flags and keyboard singletons would otherwise carry over from an earlier test.
 */
package com.galtaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class H5PayActivityTest {

    @Before
    public void reset() {
        PayScreen.reset();
    }

    @Test
    public void opensAWebViewAndPostsTheOrder() {
        // The order contains a '+' and non-ASCII text; only the plus is escaped in the posted
        // body.
        PayScreen screen = new PayScreen("subject=商品+1&amount=1");
        assertEquals(new PaymentTask(screen.merchant).URL_H5_PRODUCT, screen.shadow().postedUrl);
        // The body is the order string unchanged except that '+' becomes %2B, since no account has
        // been saved yet.
        assertEquals("subject=商品%2B1&amount=1", screen.postedBody());

        WebSettings settings = screen.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // The user agent must end with the /cashier_sdk suffix.
        assertTrue(settings.getUserAgentString().endsWith("/cashier_sdk"));
        assertFalse(PostRecordingWebView.debuggingEnabled);
        assertTrue(CookieManager.getInstance().acceptCookie());
        // The long-click listener returns true, so long presses are consumed by the view.
        assertTrue(shadowOf(screen.webView).getOnLongClickListener().onLongClick(screen.webView));
        assertEquals(View.VISIBLE, screen.activity.progressBar.getVisibility());
        // The bar is visible before any progress arrives and is under 10 px tall.
        assertTrue(screen.activity.progressBar.getLayoutParams().height < 10);
    }

    @Test
    public void withoutAnOrderItFinishesWithUnknownError() {
        // An Intent with no order extra at all.
        Activity activity = Robolectric.buildActivity(H5PayActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Only the status code is checked, as a quoted substring of the result JSON.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("result").contains("\"UNKNOWN_ERROR\""));
    }

    @Test
    public void theAccountSavedLastGoesWithTheNextOrder() {
        PayScreen first = new PayScreen("order=1");
        // saveAccount answers an empty string and stores both accounts in array order.
        assertEquals("", first.call("saveAccount",
                "[{\"tid\":\"t1\",\"key_index\":\"1\",\"key_tid\":\"k1\"},{\"tid\":\"t2\",\"key_index\":\"2\",\"key_tid\":\"k2\"}]"));
        // Saving t1 again replaces its row with key_index 3 and makes it the latest row.
        first.call("saveAccount", "[{\"tid\":\"t1\",\"key_index\":\"3\",\"key_tid\":\"k3\"}]");

        PayScreen next = new PayScreen("subject=%E4%B9%A6");
        // The next order gets the latest account appended as tid, key_index and key_tid after the
        // order text. The order's own percent escapes are left as they were.
        assertEquals("subject=%E4%B9%A6&tid=t1&key_index=3&key_tid=k3", next.postedBody());
        assertEquals("t1", next.activity.tid);
    }

    @Test
    public void aSaveAccountArgumentThatIsNotAnArraySavesNothing() {
        // A JSON object rather than an array stores nothing, and saveAccount still answers an
        // empty string.
        assertEquals("", new PayScreen("order=1").call("saveAccount", "{\"tid\":\"t1\"}"));
        // With nothing stored, the body is exactly the order.
        assertEquals("order=2", new PayScreen("order=2").postedBody());
    }

    @Test
    public void theBarShowsProgressAndHidesAt100() {
        PayScreen screen = new PayScreen("order=1");
        // Progress 100 hides the bar.
        screen.shadow().getWebChromeClient().onProgressChanged(screen.webView, 100);
        assertEquals(View.GONE, screen.activity.progressBar.getVisibility());
        // Any lower value shows the bar again and copies the value into it, here 40.
        screen.shadow().getWebChromeClient().onProgressChanged(screen.webView, 40);
        assertEquals(View.VISIBLE, screen.activity.progressBar.getVisibility());
        assertEquals(40, screen.activity.progressBar.getProgress());
    }

    @Test
    public void onlyHttpLinksLoadInTheView() {
        PayScreen screen = new PayScreen("order=1");
        WebViewClient client = screen.shadow().getWebViewClient();
        // A tel: link is consumed (true is returned) and nothing is loaded into the view.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "tel:10000"));
        assertNull(screen.shadow().getLastLoadedUrl());
        // http and https links are loaded into the same view.
        client.shouldOverrideUrlLoading(screen.webView, "http://pay.example/a");
        assertEquals("http://pay.example/a", screen.shadow().getLastLoadedUrl());
        client.shouldOverrideUrlLoading(screen.webView, "https://pay.example/b");
        assertEquals("https://pay.example/b", screen.shadow().getLastLoadedUrl());
    }

    @Test
    public void theFirstPagesCookieIsKeptAndReadyOnceATidIsKnown() {
        String url = "https://pay.example/cashier";
        CookieManager.getInstance().setCookie(url, "sid=1");
        PayScreen first = new PayScreen("order=1");
        // The finished page's cookie for the URL is copied into the activity.
        first.shadow().getWebViewClient().onPageFinished(first.webView, url);
        assertEquals("sid=1", first.activity.cookie);
        // No tid is saved yet, so the cookie is not marked ready.
        assertFalse(first.activity.cookiesReady);

        // Once an account is saved, the next screen's page load reports cookies as ready with the
        // same cookie.
        first.call("saveAccount", "[{\"tid\":\"t1\",\"key_index\":\"1\",\"key_tid\":\"k1\"}]");
        PayScreen next = new PayScreen("order=2");
        next.shadow().getWebViewClient().onPageFinished(next.webView, url);
        assertEquals("sid=1", next.activity.cookie);
        assertTrue(next.activity.cookiesReady);
    }

    /**
     * Records which of proceed or cancel the client called, so the test can tell them apart
     * without a real SSL error.
     */
    static final class RecordingHandler extends SslErrorHandler {
        String called;

        @Override
        public void proceed() {
            called = "proceed";
        }

        @Override
        public void cancel() {
            called = "cancel";
        }
    }

    @Test
    public void anSslErrorNeverProceeds() {
        PayScreen screen = new PayScreen("order=1");
        RecordingHandler handler = new RecordingHandler();
        // The SslError argument is null; only the dialog and the handler are observed.
        screen.shadow().getWebViewClient().onReceivedSslError(screen.webView, handler, null);
        assertEquals("SSL证书加载失败，是否继续？", PayScreen.dialogMessage());
        // Even the positive button cancels the load, and the screen stays open.
        PayScreen.pressPositive();
        assertEquals("cancel", handler.called);
        assertFalse(screen.activity.isFinishing());

        handler = new RecordingHandler();
        screen.shadow().getWebViewClient().onReceivedSslError(screen.webView, handler, null);
        // The negative button also cancels, and it ends the screen with RESULT_FIRST_USER and
        // UNKNOWN_ERROR.
        PayScreen.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", handler.called);
        assertEquals(Activity.RESULT_FIRST_USER, screen.resultCode());
        assertEquals("{\"statusCode\":\"UNKNOWN_ERROR\",\"statusDesc\":\"SSL证书加载失败\"}", screen.result());
    }

    /**
     * Sends only the down event straight to onKeyDown, without going through the view tree.
     */
    private static void back(PayScreen screen) {
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aSecondBackWithinTwoSecondsFinishes() {
        PayScreen screen = new PayScreen("order=1");
        // The first press shows a toast and keeps the screen open.
        back(screen);
        assertEquals("双击返回商户", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.activity.isFinishing());
        // A second press within the window finishes with result code 512 and TRADE_ACCEPTED.
        back(screen);
        assertTrue(screen.activity.isFinishing());
        assertEquals(512, screen.resultCode());
        assertEquals("{\"statusCode\":\"TRADE_ACCEPTED\",\"statusDesc\":\"交易已成功受理\"}", screen.result());
    }

    @Test
    public void aBackAfterTwoSecondsCountsAsAFirstOne() throws InterruptedException {
        PayScreen screen = new PayScreen("order=1");
        back(screen);
        // Waits 2.3 s of real time, past the two-second window, so the second press counts as a
        // first one again.
        Thread.sleep(2300);
        back(screen);
        assertFalse(screen.activity.isFinishing());
    }
}
