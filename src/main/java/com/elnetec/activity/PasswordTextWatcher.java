/*
 * Resizes a password field's text as it goes between empty and non-empty, acting on the given
 * EditText or, when none is passed, on the activity's newPassword field.
 */
package com.elnetec.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PasswordTextWatcher implements TextWatcher {
	final PasswordSetActivity activity;
	private final EditText input;

	PasswordTextWatcher(PasswordSetActivity activity) {
		this(activity, null);
	}

	PasswordTextWatcher(PasswordSetActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void afterTextChanged(Editable e) {
		EditText view = input != null ? input : activity.newPassword;
		// Only lengths 0 and 1 change the size, so size 18, set on the first character, stays for
		// longer input, and 14 applies only to the empty field.
		if (e.length() == 0) {
			view.setTextSize(14);
		} else if (e.length() == 1) {
			view.setTextSize(18);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
