package com.elnetec.activity;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A change in the SMS store: has the newest unread message read.
 */
final class SmsContentObserver extends ContentObserver {
	final BaseRLActivity activity;

	SmsContentObserver(BaseRLActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		activity.timeoutHandler.sendEmptyMessage(0);
	}
}
