/*
 * Native actions behind the page's prompt-based calls, invoked from
 * ProgressChromeClient.dispatchCall. They store accounts and end the payment, either directly from
 * a result or after a confirmation dialog. Every ending goes through
 * H5PayActivity.finishWithResult with a status JSON.
 */
package com.galtaria.app;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtaria.model.Account;
import com.galtaria.database.AccountStore;
import com.galtaria.json.JsonUtil;

final class PayJsBridge {

    final H5PayActivity activity;

    PayJsBridge(H5PayActivity activity) {
        this.activity = activity;
    }

    /**
     * 接收保存帐号信息的调用
     */
    public final void saveAccount(String json) {
        // Null or empty parse results store nothing; each parsed account is saved on its own.
        List<Account> accounts = JsonUtil.parseAccounts(json);
        if (accounts != null && accounts.size() > 0) {
            for (Account account : accounts) {
                AccountStore.get(activity).save(account);
            }
        }
    }

    /**
     * 接收回调的调用，用户确认退出后返回结果
     */
    public final void callback(String res) {
        // Not cancelable, so only the buttons close it. "是" converts res and exits via
        // CallbackConfirmListener; "否" keeps paying.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否退出付款?")
                .setPositiveButton("是", new CallbackConfirmListener(this, res))
                .setNegativeButton("否", new KeepPayingListener(this))
                .setCancelable(false)
                .show();
    }

    public final void callResult(String res) {
        // Starts as RESULT_FIRST_USER, which is also what a parse failure reports, since the
        // exception is thrown before the code is reassigned.
        int resultCode = Activity.RESULT_FIRST_USER;
        JSONObject returnJSON = null;
        try {
            returnJSON = new JSONObject(res);
            String statusCode = returnJSON.getString("resultCode");
            String resultMsg = returnJSON.getString("resultMsg");
            returnJSON.put("statusCode", statusCode);
            returnJSON.put("statusDesc", resultMsg);
            returnJSON.remove("resultCode");
            returnJSON.remove("resultMsg");

            // Only the exact code "TRADE_SUCCESS" maps to RESULT_OK. Any other code, e.g.
            // "TRADE_FAIL", still finishes with RESULT_FIRST_USER and the renamed JSON.
            if ("TRADE_SUCCESS".equals(statusCode)) {
                resultCode = Activity.RESULT_OK;
            } else {
                resultCode = Activity.RESULT_FIRST_USER;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.finishWithResult(JsonUtil.buildStatusJson("支付出现未知错误", "UNKNOWN_ERROR"), resultCode);
            return;
        }
        activity.finishWithResult(returnJSON.toString(), resultCode);
    }

    /**
     * 接收取消支付的调用，用户确认后放弃支付
     */
    public final void cancel() {
        // Same non-cancelable confirmation as callback, but "是" reports a user abort without
        // reading any page data.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否退出付款?")
                .setPositiveButton("是", new AbortPayListener(this))
                .setNegativeButton("否", new StayOnPageListener(this))
                .setCancelable(false)
                .show();
    }
}
