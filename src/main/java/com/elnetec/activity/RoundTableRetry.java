package com.elnetec.activity;

/**
 * The next round query. None is sent once the task is cancelled or the screen is closing, so a
 * player who left is not seated again.
 */
final class RoundTableRetry implements Runnable {

	RoundTableRetry(RoundTableTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (!this.task.isCancelled() && !this.task.activity.isFinishing()) {
			this.task.activity.queryRound();
		}
	}

	final RoundTableTask task;
}
