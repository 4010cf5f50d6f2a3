/*
 * Timer task that clears H5PayActivity's static exitPressed flag, ending the two-second
 * double-back window.
 */
package com.galtaria.app;

import java.util.TimerTask;

final class ResetExitFlagTask extends TimerTask {

	final H5PayActivity activity;

	ResetExitFlagTask(H5PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		H5PayActivity.exitPressed = false;
	}
}
