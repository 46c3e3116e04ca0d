/*
 * Receiver for the news screen that reloads its list on the cn.tallk.notice.center broadcast, such
 * as the one sent after a message is deleted.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NewsReceiver extends BroadcastReceiver {
	final NewsActivity activity;

	NewsReceiver(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("cn.tallk.notice.center".equals(intent.getAction())) {
			activity.refreshList();
		}
	}
}
