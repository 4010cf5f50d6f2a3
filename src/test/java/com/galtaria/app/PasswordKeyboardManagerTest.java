/*
 * Tests of PasswordKeyboardManager through the bridge. initPwdKeyboard takes a name, a length and
 * a nonce, then the licence dialog is checked and arouseTheKeyboard shows the window. The tests
 * type text and read its length, cipher or regex check by keyboard name. Answers are strings, and
 * before any keyboard exists the length and cipher answers are empty.
 */
package com.galtaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stand-in refuses every licence: each test begins behind that check, on the keyboard that
 * initPwdKeyboard made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class PasswordKeyboardManagerTest {

    private PayScreen screen;

    @Before
    public void open() {
        PayScreen.reset();
        screen = new PayScreen("order=1");
    }

    private AlertDialog initAndArouse(String name) {
        // The arguments are the keyboard name, "6" and a nonce; the licence dialog is checked but
        // left open.
        assertEquals("", screen.call("initPwdKeyboard", name, "6", "nonce"));
        PayScreen.assertLicenceRefused();
        assertEquals("", screen.call("arouseTheKeyboard", name));
        return PayScreen.window();
    }

    @Test
    public void initPwdKeyboardChecksTheLicence() {
        assertEquals("", screen.call("initPwdKeyboard", "loginkeyboardName", "6", "nonce"));
        screen.assertLicenceButtonFinishes();
    }

    @Test
    public void arouseShowsTheWindowAndWhatIsTypedIsTheInput() {
        assertTrue(initAndArouse("pay").isShowing());
        // Letters count too: 12345a gives a length of 6.
        PayScreen.type("12345a");
        assertEquals("6", screen.call("getPwdLength", "pay"));
    }

    @Test
    public void beforeAnyKeyboardLengthAndCipherAreEmpty() {
        assertEquals("", screen.call("getPwdLength", "pay"));
        assertEquals("", screen.call("getPwdCipherh", "pay"));
    }

    @Test
    public void theCipherFollowsTheInput() {
        initAndArouse("pay");
        PayScreen.type("123456");
        String cipher = screen.call("getPwdCipherh", "pay");
        // The cipher is 64 lower-case hex digits, and changing one digit of the input changes it.
        assertTrue(cipher.matches("[0-9a-f]{64}"));
        PayScreen.type("123457");
        assertNotEquals(cipher, screen.call("getPwdCipherh", "pay"));
    }

    @Test
    public void checkLoginPwdAnswersByTheRegex() {
        initAndArouse("loginkeyboardName");
        PayScreen.type("abc123");
        // The whole text must match, so abc123 fits [a-z]+\d+ and answers 1 but gets 0 for \d+
        // even though it ends in digits.
        assertEquals("1", screen.call("checkLoginPwd", "loginkeyboardName", "[a-z]+\\d+"));
        assertEquals("0", screen.call("checkLoginPwd", "loginkeyboardName", "\\d+"));
    }

    @Test
    public void deletePwdEmptiesTheInput() {
        initAndArouse("pay");
        PayScreen.type("123456");
        assertEquals("", screen.call("deletePwd", "pay"));
        // deletePwd keeps the manager, so the length reads 0 rather than empty.
        assertEquals("0", screen.call("getPwdLength", "pay"));
    }

    @Test
    public void leavePwdViewClosesClearsAndDropsTheKeyboard() {
        AlertDialog window = initAndArouse("pay");
        PayScreen.type("123456");
        // leavePwdView hides the window and drops the manager, after which the length answer is
        // empty again.
        assertEquals("", screen.call("leavePwdView", "pay"));
        assertFalse(window.isShowing());
        assertNull(PasswordKeyboardManager.getInstance(screen.activity, null).keyBoardManager);
        assertEquals("", screen.call("getPwdLength", "pay"));
    }

    @Test
    public void finishingTheScreenLeavesTheLoginKeyboard() {
        AlertDialog window = initAndArouse("loginkeyboardName");
        // A result call that ends the screen also closes the loginkeyboardName window and drops
        // the manager.
        screen.call("callResult", "{\"resultCode\":\"TRADE_SUCCESS\",\"resultMsg\":\"ok\"}");
        assertFalse(window.isShowing());
        assertNull(PasswordKeyboardManager.getInstance(screen.activity, null).keyBoardManager);
    }
}
