/*
 * Whichever button closes the task's error dialog, the player leaves the table through
 * LuckbetGameAct.exitTable.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class GameErrorCallback implements DialogClickListener {

	GameErrorCallback(RoundTableTask task) {
		this.task = task;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		LuckbetGameAct.exitTable(this.task.activity);
	}

	final RoundTableTask task;
}
