/*
 * Receives incoming SMS broadcasts and feeds each message body to BaseRLActivity.parseSmsMessage,
 * raising attemptCount once per PDU.
 */
package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

final class SmsReceiver extends BroadcastReceiver {
		
		final BaseRLActivity activity;
		
		SmsReceiver(BaseRLActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			boolean isSmsReceived = "android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction());
			try {
				if (isSmsReceived) {
					// One broadcast can carry several PDUs, each parsed as its own SmsMessage. Any
					// failure, such as missing extras, is caught and printed, and it stops the
					// remaining PDUs.
					Object[] pdus = (Object[]) intent.getExtras().get("pdus");
					SmsMessage[] messages = new SmsMessage[pdus.length];
					//获得短信内容(有可能有多个)
					for (int i = 0; i < pdus.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						this.activity.attemptCount++;
						//设置短信内容
						this.activity.parseSmsMessage(messages[i].getDisplayMessageBody());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
