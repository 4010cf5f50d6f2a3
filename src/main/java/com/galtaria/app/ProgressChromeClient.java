/*
 * Chrome client that drives the activity's progress bar and turns JavaScript prompt() into a
 * synchronous call channel. The page passes a JSON command as the prompt message, and dispatchCall
 * routes it to the password keyboard managers or PayJsBridge. The string given to result.confirm
 * becomes prompt()'s return value. Failures anywhere in dispatch come back to the page as a fixed
 * error marker instead of a native dialog.
 */
package com.galtaria.app;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galtaria.webview.CashierWebChromeClient;
import com.galtaria.webview.CashierWebView;

final class ProgressChromeClient extends CashierWebChromeClient {

    final H5PayActivity activity;

    ProgressChromeClient(H5PayActivity activity, CashierWebView webView) {
        super(webView);
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden. Any lower value shows a hidden bar again before setting the
        // fill, so a new page load after completion brings the bar back.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            if (activity.progressBar.getVisibility() == View.GONE)
                activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returning true claims every prompt, so no native prompt dialog is ever shown.
        try {
            dispatchCall(message, result);
        } catch (Exception e) {
            // Covers malformed JSON, missing args (an ArrayIndexOutOfBoundsException), a
            // non-numeric setMaxLength length or any manager failure; the page receives the fixed
            // error marker as prompt()'s value.
            result.confirm("bestpay_sdk:error");
        }
        return true;
    }

    /**
     * JS调用通过返回文本来传递。
     * JS接口入口
     */
    private void dispatchCall(String message, JsPromptResult result) throws JSONException {
        // A fresh bridge per call; it holds no state beyond the activity.
        PayJsBridge bridge = new PayJsBridge(activity);

        // Fetched with the activity's license on every call, through the same getInstance calls
        // onCreate made.
        PasswordKeyboardManager pwdKeyboard = PasswordKeyboardManager.getInstance(activity, activity.license);
        PassGuardManager passGuard = PassGuardManager.getInstance(activity, activity.license);

        // Expected message shape: {"obj":...,"func":"name","args":[...]}. obj must be present,
        // because getString throws when it is missing, but its value is never used.
        JSONObject json = new JSONObject(message);
        json.getString("obj");
        String func = json.getString("func");
        JSONArray jsonArgs = json.getJSONArray("args");

        // 初始化参数列表
        String[] args = new String[0];
        // Arguments are read by position as strings, e.g. args ["pwd1","6"] give args[0]="pwd1"
        // and args[1]="6". With no args the array stays empty, and any branch that reads args[0]
        // fails into the error marker.
        if(jsonArgs.length() > 0) {
            args = new String[jsonArgs.length()];
            // 解析参数列表
            for (int i = 0; i < jsonArgs.length(); i++) {
                args[i] = jsonArgs.getString(i);
            }
        }

        //H5端会校验为空字符串
        String resWithConfirm = "";

        /**新版键盘接口***/
        // 密码加密接口
        if ("getPwdCipherh".equals(func)) {
            // Value-returning calls confirm with the manager's result, and every void action
            // confirms with the empty string. Each handled branch confirms once so prompt()
            // returns.
            result.confirm(pwdKeyboard.getPwdCipherh(args[0]));
        } else if ("getPwdLength".equals(func)) {
            result.confirm(pwdKeyboard.getPwdLength(args[0]));
        }
        // 初始化密码键盘
        else if ("initPwdKeyboard".equals(func)) {
            // Needs three args; the third positional parameter of initPwdKeyboard is always passed
            // as an empty string here.
            pwdKeyboard.initPwdKeyboard(args[0], args[1], "", args[2]);
            result.confirm(resWithConfirm);
        } else if ("arouseTheKeyboard".equals(func)) {
            pwdKeyboard.arouseTheKeyboard(args[0]);
            result.confirm(resWithConfirm);
        }
        // 密码校验接口
        else if ("checkLoginPwd".equals(func)) {
            // Booleans reach the page as the strings "true" or "false".
            result.confirm(String.valueOf(pwdKeyboard.verifyLoginPwd(args[0], args[1])));
        }
        // 清空输入密码
        else if ("deletePwd".equals(func)) {
            pwdKeyboard.deleteLoginPwd(args[0]);
            result.confirm(resWithConfirm);
        } else if ("callback".equals(func)) {
            // Returns to the page as soon as the dialog is shown; the exit itself happens later,
            // when a button is clicked.
            bridge.callback(args[0]);
            result.confirm(resWithConfirm);
        } else if ("cancel".equals(func)) {
            bridge.cancel();
            result.confirm(resWithConfirm);
        } else if ("saveAccount".equals(func)) {
            bridge.saveAccount(args[0]);
            result.confirm(resWithConfirm);
        } else if ("leavePwdView".equals(func)) {
            pwdKeyboard.leavePwdView(args[0]);
            result.confirm(resWithConfirm);
        } else if ("callResult".equals(func)) {
            // finishWithResult is called before the empty confirmation is sent back to the page.
            bridge.callResult(args[0]);
            result.confirm(resWithConfirm);
        }
        // 新版密码键盘，为创建passGuard对象
        else if ("newPassGuard".equals(func)) {
            passGuard.newPassGuard(args[0]);
            result.confirm(resWithConfirm);
        } else if ("ClearPassGuardKeyBoard".equals(func)) {
            passGuard.ClearPassGuardKeyBoard(args[0]);
            result.confirm(resWithConfirm);
        } else if ("StartPassGuardKeyBoard".equals(func)) {
            passGuard.StartPassGuardKeyBoard(args[0]);
            result.confirm(resWithConfirm);
        } else if ("StopPassGuardKeyBoard".equals(func)) {
            passGuard.StopPassGuardKeyBoard(args[0]);
            result.confirm(resWithConfirm);
        } else if ("StopPassGuardKeyBoardAllExceptID".equals(func)) {
            passGuard.StopPassGuardKeyBoardAllExceptID(args[0]);
            result.confirm(resWithConfirm);
        } else if ("setMaxLength".equals(func)) {
            // The length arrives as text, e.g. "6"; a non-number throws NumberFormatException and
            // the page gets the error marker.
            passGuard.setMaxLength(args[0], Integer.parseInt(args[1]));
            result.confirm(resWithConfirm);
        } else if ("setInputRegex".equals(func)) {
            passGuard.setInputRegex(args[0], args[1]);
            result.confirm(resWithConfirm);
        } else if ("setMatchRegex".equals(func)) {
            passGuard.setMatchRegex(args[0], args[1]);
            result.confirm(resWithConfirm);
        } else if ("checkMatch".equals(func)) {
            result.confirm(String.valueOf(passGuard.checkMatch(args[0])));
        } else if ("isSimple".equals(func)) {
            result.confirm(String.valueOf(passGuard.isSimple(args[0])));
        } else if ("getOutput1".equals(func)) {
            result.confirm(passGuard.getOutput1(args[0], args[1]));
        } else if ("getOutput3".equals(func)) {
            // Converted with String.valueOf, whatever type getOutput3 returns.
            result.confirm(String.valueOf(passGuard.getOutput3(args[0])));
        } else if ("clear".equals(func)) {
            passGuard.clear(args[0]);
            result.confirm(resWithConfirm);
        } else if ("destory".equals(func)) {
            passGuard.destory(args[0]);
            result.confirm(resWithConfirm);
        }
    }
}
