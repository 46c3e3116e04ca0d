package com.elnetec.activity;

import com.ixrozo.extralib.callback.StatusCallback;

/**
 * The earn screen's callback for the ad wall layer.
 */
final class EarnStatusCallback implements StatusCallback {
	private final EarnActivity activity;

	EarnStatusCallback(EarnActivity activity) {
		this.activity = activity;
	}
}
