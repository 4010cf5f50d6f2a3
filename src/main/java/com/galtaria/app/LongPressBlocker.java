/*
 * Consumes every long press on the cashier WebView by returning true, so WebView's default
 * long-press handling never runs.
 */
package com.galtaria.app;

import android.view.View;

final class LongPressBlocker implements View.OnLongClickListener {

    final H5PayActivity activity;

    LongPressBlocker(H5PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
