/*
 * Handler for the recharge screen that loads ads with argument 2 when message code 0 arrives;
 * other codes are ignored.
 */
package com.elnetec.activity;

import android.os.Handler;
import android.os.Message;

final class RechargeHandler extends Handler {
	final RechargeActivity activity;
	
	RechargeHandler(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.loadAds(2);
			break;
		}
	}
}
