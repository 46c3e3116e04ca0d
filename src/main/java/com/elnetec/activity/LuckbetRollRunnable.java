package com.elnetec.activity;

/**
 * The ball roll: lights random seats, slowing down, then tells the UI to stop on the winner.
 */
final class LuckbetRollRunnable implements Runnable {

	LuckbetRollRunnable(LuckbetGameAct activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		for (int i = 0; i < 15; i++) {
			this.activity.uiHandler.obtainMessage(0, LuckbetGameAct.pickRandom(this.activity, 1, 5), 0).sendToTarget();
			try {
				Thread.sleep(50 + i * 10);
			} catch (InterruptedException e) {
			}
		}
		this.activity.uiHandler.sendEmptyMessage(1);
	}

	final LuckbetGameAct activity;
}
