/*
 * Handles the confirming button of the exit dialog that PayJsBridge.cancel shows. It closes the H5
 * payment screen with a USER_ABORT status JSON and RESULT_CANCELED, so the caller sees a user
 * abort.
 */
package com.galtaria.app;

import android.app.Activity;
import android.content.DialogInterface;

import com.galtaria.json.JsonUtil;

final class AbortPayListener implements DialogInterface.OnClickListener {

    final PayJsBridge bridge;

    AbortPayListener(PayJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String result = JsonUtil.buildStatusJson("放弃支付", "USER_ABORT");
        bridge.activity.finishWithResult(result, Activity.RESULT_CANCELED);
    }
}
