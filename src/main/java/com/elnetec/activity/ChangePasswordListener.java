package com.elnetec.activity;

import android.content.Intent;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * "Change now": opens the change-password screen with the account and the password found.
 */
final class ChangePasswordListener implements DialogClickListener {

	final FindPasswordActivity activity;
	private final String username;
	private final String password;

	ChangePasswordListener(FindPasswordActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		Intent intent = new Intent(this.activity, PasswordSetActivity.class);
		intent.putExtra("username", username);
		intent.putExtra("password", password);
		this.activity.startActivityWithAnim(intent);
		this.activity.finish();
	}
}
