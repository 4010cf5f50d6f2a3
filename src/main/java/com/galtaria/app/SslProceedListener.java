/*
 * Positive button ("继续") of the SSL error dialog built by CashierWebViewClient. It keeps the
 * client and that error's SslErrorHandler, and its click answers the handler without finishing the
 * activity.
 */
package com.galtaria.app;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {

	final CashierWebViewClient owner;

	final SslErrorHandler handler;

	SslProceedListener(CashierWebViewClient owner, SslErrorHandler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		handler.cancel();
	}
}
