/*
 * Negative button of PayJsBridge.cancel's exit dialog: does nothing, so the dialog closes and
 * payment continues.
 */
package com.galtaria.app;

import android.content.DialogInterface;

final class StayOnPageListener implements DialogInterface.OnClickListener {

    final PayJsBridge bridge;

    StayOnPageListener(PayJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
