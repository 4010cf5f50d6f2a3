/*
 * STAND-IN for the outside secure-keyboard library, which cannot be had here. It is not that
 * library: it keeps one plain keyboard per name, shows it as a dialog with a text field, and
 * refuses every licence. Only the members that the SDK calls are here.
 */
package com.galtaria.lib_safakeyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CWebManager {

    private final Context context;
    private final Map<String, Keyboard> keyboards = new HashMap<String, Keyboard>();

    /** One keyboard: its window, the field the user types in, and its settings. */
    private static final class Keyboard {
        EditText input;
        AlertDialog window;
        int type;
        int maxLength = Integer.MAX_VALUE;
        String regex = "";
        String nonce = "";
    }

    public CWebManager(Context context, WebView webView) {
        this.context = context;
    }

    private Keyboard keyboard(String name) {
        Keyboard keyboard = keyboards.get(name);
        if (keyboard == null) {
            keyboard = new Keyboard();
            keyboard.input = new EditText(context);
            keyboards.put(name, keyboard);
        }
        return keyboard;
    }

    private String input(String name) {
        return keyboard(name).input.getText().toString();
    }

    public void createKeyBoard(String name, boolean b) {
        keyboard(name);
    }

    /** No licence is accepted here. */
    public Boolean setLicense(String name, String license) {
        keyboard(name);
        return Boolean.FALSE;
    }

    public void setKeyBoardType(String name, int type, int layout) {
        keyboard(name).type = type;
        applyFilters(name);
    }

    public void setMaxLength(String name, int maxLength) {
        keyboard(name).maxLength = maxLength;
        applyFilters(name);
    }

    /** The window takes no more than maxLength characters, and digits only for type 1. */
    private void applyFilters(String name) {
        Keyboard keyboard = keyboard(name);
        InputFilter length = new InputFilter.LengthFilter(keyboard.maxLength);
        keyboard.input.setFilters(keyboard.type == 1
                ? new InputFilter[]{length, DigitsKeyListener.getInstance()}
                : new InputFilter[]{length});
    }

    public void setRegex(String name, String regex) {
        keyboard(name).regex = regex;
    }

    public void setAlgorithmMode(String name, int mode) {
    }

    public void setKeyboardBtDownProp(String name, int prop) {
    }

    public void setNonce(String name, String nonce) {
        keyboard(name).nonce = nonce;
    }

    public void showWindow(String name) {
        Keyboard keyboard = keyboard(name);
        if (keyboard.window == null) {
            keyboard.window = new AlertDialog.Builder(context).setView(keyboard.input).create();
        }
        keyboard.window.show();
    }

    public void closeWindow(String name) {
        Keyboard keyboard = keyboard(name);
        if (keyboard.window != null) {
            keyboard.window.dismiss();
        }
    }

    public void clear(String name) {
        keyboard(name).input.setText("");
    }

    public void destroyKeyBoard(String name) {
        closeWindow(name);
        keyboards.remove(name);
    }

    public Integer getPwdlength(String name) {
        return input(name).length();
    }

    /** Hex SHA-256 of the nonce followed by the input, in UTF-8. */
    public String getEncResult(String name) throws UnsupportedEncodingException {
        byte[] data = (keyboard(name).nonce + input(name)).getBytes("UTF-8");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Integer verify(String name) {
        return getComplexLevel(name);
    }

    /** 1 when the whole input matches the keyboard's regex, else 0. */
    public Integer getComplexLevel(String name) {
        return Pattern.matches(keyboard(name).regex, input(name)) ? 1 : 0;
    }
}
