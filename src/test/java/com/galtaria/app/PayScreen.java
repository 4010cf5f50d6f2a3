/*
 * Test driver for the pay activity. It builds a merchant activity, lets PaymentTask start the pay
 * Intent and launches H5PayActivity with that Intent. The page's part is played by sending JSON to
 * the web chrome client's onJsPrompt and then idling the main looper. The user's part is played by
 * clicking buttons of the latest AlertDialog and setting the text of the keyboard window's
 * EditText. The static helpers always act on the latest dialog, so they see whatever was shown
 * last.
 */
package com.galtaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

/**
 * Test helper: opens the pay screen as a merchant's PaymentTask.pay does, and plays the cashier
 * page's and the user's part on it.
 */
public final class PayScreen {

    public final Activity merchant;
    public final H5PayActivity activity;
    public final WebView webView;

    public PayScreen(String order) {
        // setupActivity gives a created, started and resumed plain Activity to act as the
        // merchant.
        this(Robolectric.setupActivity(Activity.class), order);
    }

    private PayScreen(Activity merchant, String order) {
        this(merchant, pay(merchant, order));
    }

    /** The merchant's call: gives the Intent that PaymentTask started. */
    public static Intent pay(Activity merchant, String order) {
        new PaymentTask(merchant).pay(order);
        // getNextStartedActivity returns the Intent that pay started, or null if pay started
        // nothing.
        return shadowOf(merchant).getNextStartedActivity();
    }

    /** Starts the pay screen with the Intent that PaymentTask started. */
    public PayScreen(Activity merchant, Intent intent) {
        this.merchant = merchant;
        activity = Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the activity's layout, with the WebView at index 0 of a ViewGroup that is
        // itself child 0 of the content frame; changing that layout breaks every test.
        webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Clears what the SDK's singletons and static flags keep from an earlier test. */
    public static void reset() {
        H5PayActivity.exitPressed = false;
        PostRecordingWebView.debuggingEnabled = false;
        // getInstance is called only to reach the shared managers. Setting keyBoardManager to null
        // makes each test start with no keyboard.
        PasswordKeyboardManager.getInstance(null, null).keyBoardManager = null;
        PassGuardManager.getInstance(null, null).keyBoardManager = null;
    }

    public PostRecordingWebView shadow() {
        return (PostRecordingWebView) shadowOf(webView);
    }

    public String postedBody() {
        // postedData holds the bytes recorded from postUrl, which are decoded as UTF-8.
        return new String(shadow().postedData, StandardCharsets.UTF_8);
    }

    /** The page's prompt(); gives what the SDK confirmed, or null when it confirmed nothing. */
    public String prompt(String message) {
        final String[] confirmed = {null};
        // The one-element array lets the lambda store the text passed to confirm. It stays null if
        // the SDK never confirms.
        final JsPromptResult result = new JsPromptResult(r -> confirmed[0] = ((JsPromptResult) r).getStringResult());
        shadow().getWebChromeClient().onJsPrompt(webView, webView.getUrl(), message, "", result);
        // Idling runs whatever the bridge posted to the main looper, such as dialogs and tasks,
        // before the answer is read.
        idle();
        return confirmed[0];
    }

    public String call(String func, String... args) {
        try {
            // For example, call("clear", "pg") sends {"obj":"sdk","func":"clear","args":["pg"]}.
            return prompt(new JSONObject().put("obj", "sdk").put("func", func).put("args", new JSONArray(args)).toString());
        } catch (org.json.JSONException e) {
            // Turned into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /** Presses a button of the latest dialog, as the user. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        // Runs what the click posted, such as finishing the screen.
        idle();
    }

    public static void pressPositive() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Checks the licence dialog that every refused licence ends in. */
    public static void assertLicenceRefused() {
        org.junit.Assert.assertEquals("提示", shadowOf(dialog()).getTitle().toString());
        org.junit.Assert.assertEquals("密码键盘授权失败", dialogMessage());
        org.junit.Assert.assertEquals("我知道了", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** Presses the licence dialog's button: the screen finishes with code 1. */
    public void assertLicenceButtonFinishes() {
        assertLicenceRefused();
        pressPositive();
        org.junit.Assert.assertTrue(activity.isFinishing());
        // A refused licence ends the screen with the failure message as its result extra.
        org.junit.Assert.assertEquals(1, resultCode());
        org.junit.Assert.assertEquals("密码键盘授权失败", result());
    }

    /** The keyboard window, when it is the latest dialog. */
    public static AlertDialog window() {
        // The keyboard window is recognised by its custom view being an EditText; the check fails
        // if another dialog is the latest.
        org.junit.Assert.assertTrue(shadowOf(dialog()).getView() instanceof EditText);
        return dialog();
    }

    /** Types into the keyboard window, as the user. */
    public static void type(String text) {
        ((EditText) shadowOf(window()).getView()).setText(text);
    }

    public int resultCode() {
        // Both readers return what the activity passed to setResult.
        return shadowOf(activity).getResultCode();
    }

    public String result() {
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
