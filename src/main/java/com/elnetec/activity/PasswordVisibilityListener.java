package com.elnetec.activity;

import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final PasswordSetActivity activity;

	PasswordVisibilityListener(PasswordSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean v) {
		activity.currentPassword.setInputType(v ? 0x90 : 0x81);
		activity.newPassword.setInputType(v ? 0x90 : 0x81);
		activity.confirmPassword.setInputType(v ? 0x90 : 0x81);
		activity.currentPassword.setSelection(activity.currentPassword.length());
		activity.newPassword.setSelection(activity.newPassword.length());
		activity.confirmPassword.setSelection(activity.confirmPassword.length());
	}
}
