/*
 * Handles the dialog shown after a successful password change. Index 1 starts a normal login with
 * the account and the new password behind a progress dialog, and any other index finishes the
 * password screen.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class LoginAfterChangeListener implements DialogClickListener {
	final ChangePasswordTask task;
	private final String account;
	private final String password;
	
	LoginAfterChangeListener(ChangePasswordTask task, String account, String password) {
		this.task = task;
		this.account = account;
		this.password = password;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		if (index == 1) {
			task.activity.showProgressDialog("", "登录中...", false);
			task.activity.doLogin(account, password, "normal");
		} else {
			task.activity.finish();
		}
	}
}
