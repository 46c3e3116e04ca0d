/*
 * Connects the invite confirmation dialog to InviteActivity: the button is checked here, and the
 * sending itself happens in startInvite.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class InviteSendListener implements DialogClickListener {
	private final InviteActivity activity;

	InviteSendListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(MessageDialog messageDialog, int index) {
		// Button 1 ("马上邀请") sends the invite; button 0 only cancels.
		if (index == 1) {
			activity.startInvite();
		}
	}
}
