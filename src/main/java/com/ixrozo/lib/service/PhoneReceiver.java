package com.ixrozo.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Watches the phone's state while a callback call is pending: when the phone goes off hook it
 * tells the calling screen.
 */
public class PhoneReceiver extends BroadcastReceiver {
	public static boolean autoHandup;

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			context.sendBroadcast(new Intent("com.ixrozo.phone.offhook"));
		}
	}
}
