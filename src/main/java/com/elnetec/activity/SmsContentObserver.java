package com.elnetec.activity;

import android.database.ContentObserver;

/**
 * Watches the SMS store; each change asks the handler to read the newest unread message.
 */
final class SmsContentObserver extends ContentObserver {

	final BaseRLActivity activity;

	SmsContentObserver(BaseRLActivity activity) {
		super(activity.timeoutHandler);
		this.activity = activity;
	}

	@Override
	public final void onChange(boolean selfChange) {
		this.activity.timeoutHandler.sendEmptyMessage(0);
	}
}
