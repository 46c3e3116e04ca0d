package com.elnetec.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the call or contact list closes the dial pad, so the list can be read.
 */
final class CallListTouchListener implements View.OnTouchListener {
	final KeypadActivity activity;

	CallListTouchListener(KeypadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && activity.dialpadShown) {
			Intent intent = new Intent("cn.tallk.keypad.state");
			intent.putExtra("state", false);
			activity.sendBroadcast(intent);
		}
		return false;
	}
}
