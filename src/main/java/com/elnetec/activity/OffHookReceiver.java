package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The user took the server's call: the calling screen is done.
 */
final class OffHookReceiver extends BroadcastReceiver {
	final CallingActivity activity;

	OffHookReceiver(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
