package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * After "request sent": back to the screen before.
 */
final class FindPasswordDialogListener implements DialogClickListener {

	final FindPasswordCallback callback;

	FindPasswordDialogListener(FindPasswordCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		this.callback.activity.finish();
	}
}
