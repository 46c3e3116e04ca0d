package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1: no call came within the time allowed, the calling screen closes.
 */
final class CallingHandler extends Handler {
	final CallingActivity activity;

	CallingHandler(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.finish();
		}
	}
}
