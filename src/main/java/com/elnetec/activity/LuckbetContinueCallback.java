package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The result dialog: button 0 "继续玩" plays on at this table, button 1 "退出本桌" leaves it.
 */
final class LuckbetContinueCallback implements DialogClickListener {

	LuckbetContinueCallback(LuckbetGameAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		if (index == 0) {
			this.activity.changeTabButton.setEnabled(true);
			this.activity.leaveButton.setEnabled(true);
			LuckbetGameAct.continueGame(this.activity);
		} else {
			LuckbetGameAct.exitTable(this.activity);
		}
	}

	final LuckbetGameAct activity;
}
