/*
 * Handler for the news screen that refreshes its view when message code 3 arrives; any other code
 * is ignored.
 */
package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

final class NewsHandler extends Handler {
	final NewsActivity activity;

	NewsHandler(NewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			activity.updateView();
			break;
		}
	}
}
