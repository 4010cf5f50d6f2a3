/*
 * Negative button of the SSL error dialog. It cancels the failed load, then closes the payment
 * screen with an UNKNOWN_ERROR status and RESULT_FIRST_USER.
 */
package com.galtaria.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.galtaria.json.JsonUtil;

final class SslCancelListener implements DialogInterface.OnClickListener {

	final CashierWebViewClient owner;

	final SslErrorHandler handler;

	SslCancelListener(CashierWebViewClient owner, SslErrorHandler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The handler is answered before finishing, so the WebView's pending load is settled
		// first.
		handler.cancel();
		String result = JsonUtil.buildStatusJson("SSL证书加载失败", "UNKNOWN_ERROR");
		owner.activity.finishWithResult(result, Activity.RESULT_FIRST_USER);
	}
}
