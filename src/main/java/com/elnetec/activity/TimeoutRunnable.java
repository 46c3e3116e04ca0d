package com.elnetec.activity;

/**
 * Fires when no registration result has come within the wait.
 */
final class TimeoutRunnable implements Runnable {

	final BaseRLActivity activity;

	TimeoutRunnable(BaseRLActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.endPageEvent("timeout");
		this.activity.onSessionReady();
	}
}
