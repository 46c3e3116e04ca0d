package com.elnetec.activity;

/**
 * No answer within the time allowed: the session ends.
 */
final class TimeoutRunnable implements Runnable {
	final BaseRLActivity activity;

	TimeoutRunnable(BaseRLActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.endPageEvent("timeout");
		activity.onTimeout();
	}
}
