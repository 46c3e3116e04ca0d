package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 3 from AdCache: the ads are ready to show.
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
