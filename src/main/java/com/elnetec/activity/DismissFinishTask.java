package com.elnetec.activity;

/**
 * Closes the dialog screen after its exit animation.
 */
final class DismissFinishTask implements Runnable {
	final DialogAct activity;

	DismissFinishTask(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.finish();
	}
}
