package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the ads once the ad cache reports them (message 3).
 */
final class AdHandler extends Handler {
	final AdsActivity activity;

	AdHandler(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 3) {
			if (activity.adType == 1) {
				activity.showImageAds();
			} else {
				activity.showTextAds();
			}
		}
	}
}
