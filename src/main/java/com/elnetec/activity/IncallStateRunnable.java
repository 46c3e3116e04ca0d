package com.elnetec.activity;

import com.ixrozo.voip.api.SipPreferences;

/**
 * Records in the VoIP settings whether the in-call screen is in the background.
 */
final class IncallStateRunnable implements Runnable {
	private final IncallActivity activity;
	private final boolean inBackground;

	IncallStateRunnable(IncallActivity activity, boolean inBackground) {
		this.activity = activity;
		this.inBackground = inBackground;
	}

	@Override
	public void run() {
		SipPreferences.putBoolean(activity.getApplicationContext(), "sip.incall.flag", inBackground);
	}
}
