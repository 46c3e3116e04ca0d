package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The password goes out by SMS: back to the login.
 */
final class PasswordSentListener implements DialogClickListener {
	final FindPasswordActivity activity;

	PasswordSentListener(FindPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		activity.finish();
	}
}
