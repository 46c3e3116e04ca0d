/*
 * Dialog button handler for the recharge-way screen: button index 0 returns the activity to its
 * first step, and any other index clears the card number and card password fields.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class CardClearDialogListener implements DialogClickListener {
	final RechargeWayActivity activity;
	
	CardClearDialogListener(RechargeWayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(MessageDialog md, int index) {
		if (index == 0) {
			activity.backToFirstStep();
		} else {
			activity.cardIdEdit.setText("");
			activity.cardPwdEdit.setText("");
		}
	}
}
