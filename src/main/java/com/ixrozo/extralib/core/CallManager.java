/*
 * Places a call by starting the platform's ACTION_CALL intent for a tel: URI through one shared
 * instance.
 */
package com.ixrozo.extralib.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places an ordinary phone call through the phone's dialer.
 */
public class CallManager {
	private static final CallManager instance = new CallManager();

	public static CallManager getInstance() {
		return instance;
	}

	public void call(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// Needed when the context is not an Activity, since starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
