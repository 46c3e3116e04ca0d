package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

final class NewsImageHandler extends Handler {
	private final EarnActivity activity;

	NewsImageHandler(EarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 3: the news icons have been stored.
		if (msg.what == 3) {
			activity.loadNewsIcons();
		}
	}
}
