/*
 * Dispatches the in-call screen's two message codes; any other code is ignored.
 */
package com.elnetec.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * IncallActivity's messages: 19323 ticks the call timer, 234134 closes the screen.
 */
final class CallHandler extends Handler {
	private final IncallActivity activity;

	CallHandler(IncallActivity activity) {
		// Tying the handler to the main looper makes the timer update and finish run on the UI
		// thread, whichever thread sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 19323) {
			activity.updateCallTime();
		} else if (msg.what == 234134) {
			activity.finish();
		}
	}
}
