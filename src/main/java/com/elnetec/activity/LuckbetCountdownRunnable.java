/*
 * Self-reposting countdown. Each run shows the current number and, while it is above 0, decrements
 * it and reposts one second later on the activity's handler. After showing 0 it resets to 3, so
 * the same instance can count down the next round, and starts the roll thread.
 */
package com.elnetec.activity;

/**
 * Counts 3, 2, 1, 0 a second apart, then starts the ball roll.
 */
final class LuckbetCountdownRunnable implements Runnable {

	LuckbetCountdownRunnable(LuckbetGameAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		LuckbetGameAct.showCountdownNumber(this.activity, this.number);
		if (this.number > 0) {
			this.number--;
			this.activity.handler.postDelayed(this, 1000);
		} else {
			this.number = 3;
			LuckbetGameAct.startRollThread(this.activity);
		}
	}

	private int number = 3;
	final LuckbetGameAct activity;
}
