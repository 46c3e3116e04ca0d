/*
 * Handles a button press on a dialog built by MessageStore.showNext. It clears the store's showing
 * flag and current message and sets the row's state to "1", moving it off the unread state "0". It
 * then either shows the next queued message or carries out the message's action. Last, it
 * broadcasts when the queue is empty.
 */
package com.elnetec.ads;

import android.content.Context;
import android.content.Intent;

import com.elnetec.activity.BaseActivity;
import com.elnetec.activity.DialogAct;
import com.elnetec.activity.FreeDetailActivity;
import com.elnetec.message.MessageItem;
import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.update.UpdateManager;

final class NoticeDialogListener implements DialogClickListener {
	final MessageStore manager;
	private final MessageItem message;
	private final Context context;

	NoticeDialogListener(MessageStore messageStore, MessageItem message, Context context) {
		manager = messageStore;
		this.message = message;
		this.context = context;
	}

	public final void onDialogClick(MessageDialog dialog, int index) {
		// Must be cleared before the showNext call below, because showNext does nothing while
		// dialogShowing is true.
		manager.dialogShowing = false;
		manager.currentMessage = null;
		manager.updateStateById(message.getRowId(), "1");
		if (index == 0)
			manager.showNext(context);
		else {
			// "UpdateActivity" installs or downloads an update. Any other action containing
			// "Activity" is opened by name through BaseActivity.open, and anything else opens
			// FreeDetailActivity with the whole serializable message.
			if ("UpdateActivity".equals(message.getAction())) {
				if (UpdateManager.getInstance().getDownloadState(context) == 2) {
					Intent install = new Intent("com.tallk.downloaded");
					install.setClass(context, DialogAct.class);
					context.startActivity(install);
				} else {
					UpdateManager.getInstance().startDownload(context, message.getExtra(), 
							(int) message.getEndTime());
				}
			} else if (message.getAction().indexOf("Activity") != -1) {
				BaseActivity.open(context, message.getAction());
			} else {
				Intent intent = new Intent(context,
						FreeDetailActivity.class);
				intent.putExtra("data", message);
				context.startActivity(intent);
			}
		}
		// On index 0 this check runs after showNext has taken the next message, so the broadcast
		// also goes out when that message was the last one.
		if (manager.messages.size() == 0) {
			Intent intent2 = new Intent("cn.tallk.notice.center");
			context.sendBroadcast(intent2);
		}
	}
}
