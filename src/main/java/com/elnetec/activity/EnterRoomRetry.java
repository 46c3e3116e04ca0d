package com.elnetec.activity;

/**
 * The next table query. A task cancelled by onPause or a newer query sends none, so polling stops
 * when the lobby is left.
 */
final class EnterRoomRetry implements Runnable {

	EnterRoomRetry(EnterRoomTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		if (!this.task.isCancelled()) {
			this.task.activity.queryTables();
		}
	}

	final EnterRoomTask task;
}
