package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * Polling has stopped after the error, so the lobby closes.
 */
final class EnterRoomErrorCallback implements DialogClickListener {

	EnterRoomErrorCallback(EnterRoomTask task) {
		this.task = task;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		this.task.activity.handler.removeCallbacks(this.task.activity.marqueeTask);
		this.task.activity.finish();
	}

	final EnterRoomTask task;
}
