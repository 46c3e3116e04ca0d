package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.manager.CallLogManager;

/**
 * The OK button (button 1) of the delete-all question clears the call log.
 */
final class DeleteAllConfirmListener implements DialogClickListener {
	final CallLogMenuClickListener owner;

	DeleteAllConfirmListener(CallLogMenuClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		if (index == 1) {
			CallLogManager.getInstance().deleteAll();
			owner.owner.activity.uiHandler.sendEmptyMessage(0);
		}
	}
}
