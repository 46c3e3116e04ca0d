package com.elnetec.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements TextWatcher {
	final PasswordSetActivity activity;

	PasswordTextWatcher(PasswordSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable e) {
		if (e.length() == 0) {
			activity.newPassword.setTextSize(14);
		} else if (e.length() == 1) {
			activity.newPassword.setTextSize(18);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence c, int arg1, int arg2, int arg3) {
	}

	@Override
	public final void onTextChanged(CharSequence c, int arg1, int arg2, int arg3) {
	}
}
