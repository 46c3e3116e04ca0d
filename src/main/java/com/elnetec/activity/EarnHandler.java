package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Told by RatingRunnable that the user is back from the market: claims the rating reward.
 */
final class EarnHandler extends Handler {
	private final EarnActivity activity;

	EarnHandler(EarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		EarnActivity.connectServer(activity);
	}
}
