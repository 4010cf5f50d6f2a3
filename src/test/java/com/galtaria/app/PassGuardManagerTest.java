/*
 * Tests of PassGuardManager reached mostly through the page's prompt bridge. Most tests build the
 * keyboard with newPassGuard, check the licence dialog, show the window with
 * StartPassGuardKeyBoard and type into it. They then call setters and getters by function name.
 * Bridge answers are strings, so numbers and booleans are compared as text such as "4" or "true".
 * The *Prompt methods are called directly with a JSON object holding param1 and param2.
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
 * newPassGuard made, and every call goes through the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class PassGuardManagerTest {

    private PayScreen screen;

    @Before
    public void open() {
        PayScreen.reset();
        screen = new PayScreen("order=1");
    }

    /**
     * The shared instance that the bridge calls act on; tests read its keyBoardManager to see
     * their effects.
     */
    private PassGuardManager manager() {
        return PassGuardManager.getInstance(screen.activity, null);
    }

    /** newPassGuard, then the window shown and the given text typed in it. */
    private AlertDialog typed(String text) {
        assertEquals("", screen.call("newPassGuard", "pg"));
        // The licence dialog is checked but not pressed, so the screen stays open for the calls
        // that follow.
        PayScreen.assertLicenceRefused();
        assertEquals("", screen.call("StartPassGuardKeyBoard", "pg"));
        AlertDialog window = PayScreen.window();
        PayScreen.type(text);
        return window;
    }

    @Test
    public void newPassGuardChecksTheLicence() {
        assertEquals("", screen.call("newPassGuard", "pg"));
        // Pressing the dialog's button finishes the screen with code 1.
        screen.assertLicenceButtonFinishes();
    }

    @Test
    public void initPassGuardKeyBoardChecksTheLicence() {
        // Called on the manager directly, not through the bridge, and it ends in the same licence
        // dialog.
        manager().initPassGuardKeyBoard("pg");
        screen.assertLicenceButtonFinishes();
    }

    @Test
    public void startMakesTheManagerFirstThenShowsTheWindowAndStopsCloseIt() {
        // The first Start call creates the manager and stops at the licence dialog; the second
        // shows the window.
        assertEquals("", screen.call("StartPassGuardKeyBoard", "pg"));
        PayScreen.assertLicenceRefused();
        assertEquals("", screen.call("StartPassGuardKeyBoard", "pg"));
        AlertDialog window = PayScreen.window();
        assertTrue(window.isShowing());
        // Stop hides the window.
        assertEquals("", screen.call("StopPassGuardKeyBoard", "pg"));
        assertFalse(window.isShowing());
        screen.call("StartPassGuardKeyBoard", "pg");
        // After another Start, StopPassGuardKeyBoardAllExceptID with the same id is called, and
        // the saved window is checked as not showing.
        assertEquals("", screen.call("StopPassGuardKeyBoardAllExceptID", "pg"));
        assertFalse(window.isShowing());
    }

    @Test
    public void maxLengthAndRegexGoToTheKeyboard() {
        typed("123456");
        // With a max length of 4, typing six digits leaves a length of 4.
        assertEquals("", screen.call("setMaxLength", "pg", "4"));
        PayScreen.type("123456");
        assertEquals("4", screen.call("getOutput3", "pg"));
        // An input regex of lower-case letters makes checkMatch false and isSimple 0 for the
        // digits typed.
        assertEquals("", screen.call("setInputRegex", "pg", "[a-z]+"));
        assertEquals("false", screen.call("checkMatch", "pg"));
        assertEquals("0", screen.call("isSimple", "pg"));
        // A match regex of exactly four digits then makes checkMatch true and isSimple 1.
        assertEquals("", screen.call("setMatchRegex", "pg", "\\d{4}"));
        assertEquals("true", screen.call("checkMatch", "pg"));
        assertEquals("1", screen.call("isSimple", "pg"));
    }

    @Test
    public void withoutAManagerTheAnswersAreTheDefaults() {
        // With no manager, the bridge answers the defaults: true, -1, an empty cipher and a length
        // of 0.
        assertEquals("true", screen.call("checkMatch", "pg"));
        assertEquals("-1", screen.call("isSimple", "pg"));
        assertEquals("", screen.call("getOutput1", "pg", "key"));
        assertEquals("0", screen.call("getOutput3", "pg"));
    }

    @Test
    public void getOutput1CiphersTheInputWithTheKey() {
        typed("123456");
        String cipher = screen.call("getOutput1", "pg", "key1");
        // The cipher is 64 lower-case hex digits, and it changes with the key and with the typed
        // text.
        assertTrue(cipher.matches("[0-9a-f]{64}"));
        assertNotEquals(cipher, screen.call("getOutput1", "pg", "key2"));
        PayScreen.type("654321");
        assertNotEquals(cipher, screen.call("getOutput1", "pg", "key1"));
        // The length follows the latest text typed.
        assertEquals("6", screen.call("getOutput3", "pg"));
    }

    @Test
    public void clearDestoryAndClearPassGuardKeyBoard() {
        typed("123456");
        // clear empties the input but keeps the window and the manager.
        assertEquals("", screen.call("clear", "pg"));
        assertEquals("0", screen.call("getOutput3", "pg"));

        AlertDialog window = PayScreen.window();
        PayScreen.type("123456");
        // destory hides the window and empties the input.
        assertEquals("", screen.call("destory", "pg"));
        assertFalse(window.isShowing());
        assertEquals("0", screen.call("getOutput3", "pg"));

        // ClearPassGuardKeyBoard drops the manager, so isSimple falls back to -1.
        assertEquals("", screen.call("ClearPassGuardKeyBoard", "pg"));
        assertNull(manager().keyBoardManager);
        assertEquals("-1", screen.call("isSimple", "pg"));
    }

    @Test
    public void promptMethodsReadTheirParameters() {
        typed("12345678");
        PassGuardManager manager = manager();
        // param2 of 5 caps eight typed digits at 5.
        manager.setMaxLengthPrompt("{\"param1\":\"pg\",\"param2\":\"5\"}");
        PayScreen.type("12345678");
        assertEquals(5, manager.getOutput3Prompt("{\"param1\":\"pg\"}"));
        // The regex arrives JSON-escaped, as \d+.
        manager.setMatchRegexPrompt("{\"param1\":\"pg\",\"param2\":\"\\\\d+\"}");
        assertTrue(manager.checkMatchPrompt("{\"param1\":\"pg\"}"));
        assertEquals(manager.getOutput1("pg", "k"), manager.getOutput1Prompt("{\"param1\":\"pg\",\"param2\":\"k\"}"));

        // Without param2, getOutput1Prompt behaves like getOutput1 with an empty key.
        assertEquals(manager.getOutput1("pg", ""), manager.getOutput1Prompt("{\"param1\":\"pg\"}"));
        // Text that is not JSON gives 0.
        assertEquals(0, manager.getOutput3Prompt("not json"));
        // After a max length of x, typing 123 reads back as length 0.
        manager.setMaxLengthPrompt("{\"param1\":\"pg\",\"param2\":\"x\"}");
        PayScreen.type("123");
        assertEquals(0, manager.getOutput3("pg"));
        manager.ClearPassGuardKeyBoardPrompt("{\"param1\":\"pg\"}");
        assertNull(manager.keyBoardManager);
    }
}
