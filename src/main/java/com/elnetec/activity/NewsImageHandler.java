package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 3 from the news icon cache: the category icons are ready.
 */
final class NewsImageHandler extends Handler {
	final EarnActivity activity;

	NewsImageHandler(EarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 3) {
			activity.loadNewsIcons();
		}
	}
}
