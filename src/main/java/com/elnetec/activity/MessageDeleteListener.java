/*
 * Confirms deletion of a message. On button index 1 it deletes the row from MessageStore and
 * refills the list for the activity's selected index. It then broadcasts cn.tallk.notice.center so
 * listening screens refresh.
 */
package com.elnetec.activity;

import android.content.Intent;

import com.elnetec.ads.MessageStore;
import com.elnetec.message.MessageItem;
import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class MessageDeleteListener implements DialogClickListener {
	private final MessageItem message;
	final MessageActivity activity;

	MessageDeleteListener(MessageActivity activity, MessageItem message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onDialogClick(MessageDialog md, int index) {
		if (index == 1) {
			MessageStore.getInstance().deleteMessage(message.getRowId());
			// Refilled after the delete so the removed row no longer appears.
			activity.fillMessages(activity.selectedIndex);
			Intent event = new Intent("cn.tallk.notice.center");
			activity.sendBroadcast(event);
		}
	}
}
