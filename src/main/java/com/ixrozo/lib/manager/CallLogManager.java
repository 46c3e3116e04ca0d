package com.ixrozo.lib.manager;

import android.content.ContentValues;
import android.provider.CallLog;

import com.ixrozo.extralib.ExtraLib;

/**
 * The phone's call log.
 */
public class CallLogManager {
	private static final CallLogManager instance = new CallLogManager();

	public static CallLogManager getInstance() {
		return instance;
	}

	/** Records an outgoing call to the number. */
	public void updateCallLog(String number, String name) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, 0);
		ExtraLib.context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}
}
