/*
 * Click handler that flips the checked state of the given checkbox, so tapping the view it is
 * attached to toggles that checkbox.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.CheckBox;

final class PasswordToggleListener implements View.OnClickListener {
	private final CheckBox checkBox;
	final PasswordSetActivity activity;

	PasswordToggleListener(PasswordSetActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
	}
}
