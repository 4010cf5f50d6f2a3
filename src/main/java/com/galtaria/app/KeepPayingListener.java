/*
 * Negative button of PayJsBridge.callback's exit dialog: does nothing, so the dialog closes and
 * payment continues.
 */
package com.galtaria.app;

import android.content.DialogInterface;

final class KeepPayingListener implements DialogInterface.OnClickListener {

    final PayJsBridge bridge;

    KeepPayingListener(PayJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
