/*
 * Handles the confirming button of the exit dialog shown by PayJsBridge.callback. It turns the
 * page's result JSON into the SDK's status format and closes the payment screen with it, always as
 * RESULT_CANCELED whatever the result code says.
 */
package com.galtaria.app;

import android.app.Activity;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import com.galtaria.json.JsonUtil;

final class CallbackConfirmListener implements DialogInterface.OnClickListener {

    final String res;
    final PayJsBridge bridge;

    CallbackConfirmListener(PayJsBridge bridge, String res) {
        this.bridge = bridge;
        this.res = res;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        JSONObject returnJSON = null;
        try {
            // Keys are renamed, not rebuilt, so other fields stay:
            // {"resultCode":"X","resultMsg":"m","a":1} becomes
            // {"a":1,"statusCode":"X","statusDesc":"m"}. A missing key or malformed text throws
            // and takes the UNKNOWN_ERROR path instead.
            returnJSON = new JSONObject(res);
            String resultCode = returnJSON.getString("resultCode");
            String resultMsg = returnJSON.getString("resultMsg");
            returnJSON.put("statusCode", resultCode);
            returnJSON.put("statusDesc", resultMsg);
            returnJSON.remove("resultCode");
            returnJSON.remove("resultMsg");

        } catch (JSONException e) {
            e.printStackTrace();
            bridge.activity.finishWithResult(JsonUtil.buildStatusJson("支付出现未知错误", "UNKNOWN_ERROR"), Activity.RESULT_CANCELED);
            return;
        }
        bridge.activity.finishWithResult(returnJSON.toString(), Activity.RESULT_CANCELED);
    }
}
