/*
 * Shows or hides the characters of the current, new and confirm password fields together when the
 * checkbox changes, then puts each cursor back at the end of its text.
 */
package com.elnetec.activity;

import android.text.InputType;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final PasswordSetActivity activity;

	PasswordVisibilityListener(PasswordSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked uses the visible-password variation; unchecked restores class text with the
		// password variation, which masks the input.
		activity.currentPassword.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		activity.newPassword.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		activity.confirmPassword.setInputType(isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Each selection is set to the field's length after the type change, so typing continues
		// after the last character.
		activity.currentPassword.setSelection(activity.currentPassword.length());
		activity.newPassword.setSelection(activity.newPassword.length());
		activity.confirmPassword.setSelection(activity.confirmPassword.length());
	}
}
