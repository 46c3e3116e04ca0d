package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The request to send the password was taken: back to the login.
 */
final class FindPasswordDialogListener implements DialogClickListener {
	final FindPasswordCallback callback;

	FindPasswordDialogListener(FindPasswordCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		callback.activity.finish();
	}
}
