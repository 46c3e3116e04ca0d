package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The request to send the password was taken: the screen waits for the SMS, as registration does.
 */
final class FindPasswordDialogListener implements DialogClickListener {
	final FindPasswordCallback callback;

	FindPasswordDialogListener(FindPasswordCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		callback.activity.timeoutHandler.postDelayed(callback.activity.timeoutRunnable, 30000);
	}
}
