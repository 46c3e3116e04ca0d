/*
 * Runs on any button of the dialog, since the index is not checked.
 */
package com.elnetec.activity;

import android.content.Intent;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * After the password came back: opens the password change with the account and the password.
 */
final class ChangePasswordListener implements DialogClickListener {
	final FindPasswordActivity activity;
	final String account;
	final String password;

	ChangePasswordListener(FindPasswordActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		// The target class is named by a string, so renaming PasswordSetActivity would not be
		// caught at compile time.
		Intent intent = new Intent().setClassName(activity, "com.elnetec.activity.PasswordSetActivity");
		intent.putExtra("username", account);
		intent.putExtra("password", password);
		activity.startActivity(intent);
		// Finishing removes the find-password screen from the back stack, so going back from the
		// password change skips it.
		activity.finish();
	}
}
