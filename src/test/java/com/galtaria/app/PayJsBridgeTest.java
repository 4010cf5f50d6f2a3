/*
 * Tests of the page-to-SDK bridge: messages reach prompt as {"obj":"sdk","func":...,"args":[...]}
 * JSON, and the text confirmed back is checked. callResult and callback rename the page's
 * resultCode and resultMsg to statusCode and statusDesc, keep any other fields and set the
 * activity result. callback and cancel first ask the user to confirm, and only the positive button
 * ends the screen.
 */
package com.galtaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class PayJsBridgeTest {

    private PayScreen screen;

    @Before
    public void open() {
        PayScreen.reset();
        screen = new PayScreen("order=1");
    }

    @Test
    public void aMessageThatIsNotACallGetsTheErrorText() {
        // Text that is not JSON gets an answer ending in :error.
        String error = screen.prompt("not json");
        assertTrue(error.endsWith(":error"));
        // A call with no args key, and a call with an empty args array, get the same error text.
        // None of these ends the screen.
        assertEquals(error, screen.prompt("{\"obj\":\"sdk\",\"func\":\"callResult\"}"));
        assertEquals(error, screen.call("callResult"));
        assertFalse(screen.activity.isFinishing());
    }

    @Test
    public void callResultFinishesWithTheRenamedJson() throws Exception {
        assertEquals("", screen.call("callResult", "{\"resultCode\":\"TRADE_SUCCESS\",\"resultMsg\":\"成功\",\"orderNo\":\"9\"}"));
        // TRADE_SUCCESS ends with RESULT_OK, and orderNo is carried over unchanged.
        assertEquals(Activity.RESULT_OK, screen.resultCode());
        JSONObject result = new JSONObject(screen.result());
        assertEquals("TRADE_SUCCESS", result.getString("statusCode"));
        assertEquals("成功", result.getString("statusDesc"));
        assertEquals("9", result.getString("orderNo"));
        // The page's field names do not survive the renaming.
        assertFalse(result.has("resultCode") || result.has("resultMsg"));

        PayScreen failed = new PayScreen("order=2");
        failed.call("callResult", "{\"resultCode\":\"TRADE_FAIL\",\"resultMsg\":\"失败\"}");
        // Any other code, here TRADE_FAIL, ends with RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, failed.resultCode());
        assertEquals("{\"statusCode\":\"TRADE_FAIL\",\"statusDesc\":\"失败\"}", failed.result());
    }

    @Test
    public void callbackAsksFirstThenFinishesWithTheRenamedJson() {
        screen.call("callback", "{\"resultCode\":\"TRADE_CLOSED\",\"resultMsg\":\"关闭\"}");
        assertEquals("是否退出付款?", PayScreen.dialogMessage());
        // The negative button keeps the screen open.
        PayScreen.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.activity.isFinishing());

        screen.call("callback", "{\"resultCode\":\"TRADE_CLOSED\",\"resultMsg\":\"关闭\"}");
        PayScreen.pressPositive();
        // The positive button finishes with RESULT_CANCELED whatever the code.
        assertEquals(Activity.RESULT_CANCELED, screen.resultCode());
        assertEquals("{\"statusCode\":\"TRADE_CLOSED\",\"statusDesc\":\"关闭\"}", screen.result());
    }

    @Test
    public void aResultThatIsNotTheExpectedJsonFinishesWithUnknownError() {
        // A result without resultMsg is not the expected JSON, so it ends with UNKNOWN_ERROR and
        // RESULT_FIRST_USER.
        screen.call("callResult", "{\"resultCode\":\"TRADE_SUCCESS\"}");
        assertEquals(Activity.RESULT_FIRST_USER, screen.resultCode());
        assertEquals("{\"statusCode\":\"UNKNOWN_ERROR\",\"statusDesc\":\"支付出现未知错误\"}", screen.result());

        PayScreen closed = new PayScreen("order=2");
        // Through callback, text that is not JSON gives the same UNKNOWN_ERROR JSON but with
        // RESULT_CANCELED after confirmation.
        closed.call("callback", "closed");
        PayScreen.pressPositive();
        assertEquals(Activity.RESULT_CANCELED, closed.resultCode());
        assertEquals(screen.result(), closed.result());
    }

    @Test
    public void cancelAsksFirstThenFinishesWithUserAbort() {
        screen.call("cancel");
        assertEquals("是否退出付款?", PayScreen.dialogMessage());
        PayScreen.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.activity.isFinishing());

        screen.call("cancel");
        // Confirming a cancel finishes with RESULT_CANCELED and USER_ABORT.
        PayScreen.pressPositive();
        assertTrue(screen.activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, screen.resultCode());
        assertEquals("{\"statusCode\":\"USER_ABORT\",\"statusDesc\":\"放弃支付\"}", screen.result());
    }
}
