/*
 * A back key on the number-choice dialog unticks the contact's check box and dismisses the dialog
 * itself. Any other key returns false, so the dialog handles it as usual.
 */
package com.elnetec.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;

/**
 * Backing out of the number choice leaves the contact unpicked.
 */
final class RecommendDialogKeyListener implements DialogInterface.OnKeyListener {
	final ContactsActivity activity;
	private final CheckBox box;

	RecommendDialogKeyListener(ContactsActivity activity, CheckBox box) {
		this.activity = activity;
		this.box = box;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			box.setChecked(false);
			dialog.dismiss();
			// Returning true consumes the back key, so the dialog's own back handling does not run
			// as well.
			return true;
		}
		return false;
	}
}
