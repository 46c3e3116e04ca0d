/*
 * A handler that tells the keypad screen's call adapter to redraw when it gets message 0. It
 * ignores every other message.
 */
package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 redraws the call list.
 */
final class KeypadHandler extends Handler {
	final KeypadActivity activity;

	KeypadHandler(KeypadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.callAdapter.notifyDataSetChanged();
		}
	}
}
