package com.elnetec.activity;

/**
 * Closes the dialog screen after its fade-out.
 */
final class DismissFinishTask implements Runnable {
	final DialogAct activity;

	DismissFinishTask(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
