package com.elnetec.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows the ball roll on the UI thread. Message 0 lights seat arg1; message 1 ends the roll on the
 * winner, shows the minutes after the round and then the result dialog, if one was asked for.
 */
final class LuckbetUiHandler extends Handler {

	LuckbetUiHandler(LuckbetGameAct activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	// The result dialog comes up when the roll stops.
	final void requestResultDialog() {
		this.resultWanted = true;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			LuckbetGameAct.highlightBall(this.activity, msg.arg1);
			return;
		}
		LuckbetGameAct.highlightBall(this.activity, this.activity.lastResult);
		LuckbetGameAct.showLeftMinutes(this.activity);
		LuckbetGameAct.clearActionInProgress(this.activity);
		if (this.resultWanted && !this.activity.isFinishing()) {
			this.resultWanted = false;
			LuckbetGameAct.showResultDialog(this.activity);
		}
	}

	private boolean resultWanted;
	final LuckbetGameAct activity;
}
