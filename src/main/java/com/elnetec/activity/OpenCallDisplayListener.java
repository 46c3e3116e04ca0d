package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * "立即开通" in the dial pad's not-opened dialog: leads to the display service screen.
 */
final class OpenCallDisplayListener implements DialogClickListener {
	final CallDisplayClickListener owner;

	OpenCallDisplayListener(CallDisplayClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		if (index == 1) {
			owner.activity.startActivityByClass(DisplayActivity.class);
		}
	}
}
