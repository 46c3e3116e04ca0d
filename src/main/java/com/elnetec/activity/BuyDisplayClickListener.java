/*
 * Passes the activity as both arguments of startRenewal when button 1 is chosen.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The purchase confirmation: its extra button starts the renewal.
 */
final class BuyDisplayClickListener implements DialogClickListener {
	final DisplayActivity activity;

	BuyDisplayClickListener(DisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		// Any other index is ignored here.
		if (index == 1) {
			DisplayActivity.startRenewal(activity, activity);
		}
	}
}
