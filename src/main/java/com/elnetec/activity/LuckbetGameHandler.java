package com.elnetec.activity;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the game screen's round retries and countdown on the UI thread.
 */
final class LuckbetGameHandler extends Handler {

	LuckbetGameHandler(LuckbetGameAct activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	final LuckbetGameAct activity;
}
