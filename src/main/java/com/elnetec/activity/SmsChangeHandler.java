/*
 * On message 0, reads the newest unread inbox SMS and passes its body to
 * BaseRLActivity.parseSmsMessage, counting one attempt. Other message codes are ignored.
 */
package com.elnetec.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class SmsChangeHandler extends Handler {
		
		final BaseRLActivity activity;
		
		SmsChangeHandler(BaseRLActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Uri uri = Uri.parse("content://sms/inbox");
				Cursor cursor = this.activity.managedQuery(uri, null, "read=?",
						new String[] { "0" }, "date desc limit 1");
				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							this.activity.attemptCount++;
							this.activity.parseSmsMessage(cursor.getString(cursor
									.getColumnIndex("body")));
						}
					} catch (Exception e) {
						// Failures are only logged, so the handler keeps serving later messages.
						Log.e("BaseRLActivity", "SmsChangeLis_parseSMSException=" + e.getMessage());
					}
				}
			}
		}
	}
