/*
 * Handles the invite dialog's buttons. Index 1 opens ContactsActivity; any other index clears all
 * selections and shows the empty tip.
 */
package com.elnetec.activity;

import android.view.View;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class InviteDialogListener implements DialogClickListener{
	private final InviteActivity activity;
	InviteDialogListener(InviteActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onDialogClick(MessageDialog messageDialog, int index) {
		if (index == 1) {
			InviteActivity.open(this.activity, "ContactsActivity");
		} else {
			this.activity.contactAdapter.clearSelection();
			this.activity.emptyTipView.setVisibility(View.VISIBLE);
		}
	}
}
