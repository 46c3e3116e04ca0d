package com.ixrozo.lib.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.ixrozo.extralib.ExtraLib;
import com.ixrozo.lib.model.CallLog;
import com.ixrozo.lib.model.CallRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's call log grouped by number, newest first. It loads in the background, reloads when
 * the log changes and broadcasts each load; writes go to the phone's call log.
 */
public class CallLogManager {
	private static final CallLogManager instance = new CallLogManager();

	public static CallLogManager getInstance() {
		return instance;
	}

	private volatile List<CallLog> callLogs;
	private Context context;

	/** The grouped call log, or null until the first load has finished. */
	public List<CallLog> getCallLogs() {
		if (context != ExtraLib.context) {
			context = ExtraLib.context;
			callLogs = null;
			context.getContentResolver().registerContentObserver(Calls.CONTENT_URI, true, new ContentObserver(null) {
				@Override
				public void onChange(boolean selfChange) {
					reload();
				}
			});
			reload();
		}
		return callLogs;
	}

	private void reload() {
		new Thread() {
			@Override
			public void run() {
				load();
			}
		}.start();
	}

	final synchronized void load() {
		Map<String, CallLog> byNumber = new LinkedHashMap<String, CallLog>();
		Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI,
				new String[] { Calls._ID, Calls.NUMBER, Calls.TYPE, Calls.DATE, Calls.CACHED_NAME }, null, null,
				Calls.DATE + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			String number = cursor.getString(1);
			CallLog log = byNumber.get(number);
			if (log == null) {
				log = new CallLog();
				log.number = number;
				log.name = cursor.getString(4);
				byNumber.put(number, log);
			}
			CallRecord record = new CallRecord();
			record.id = cursor.getLong(0);
			record.type = cursor.getInt(2);
			record.time = cursor.getLong(3);
			log.records.add(record);
		}
		if (cursor != null) {
			cursor.close();
		}
		callLogs = new ArrayList<CallLog>(byNumber.values());
		context.sendBroadcast(new Intent("com.ixrozo.callog.update"));
		context.sendBroadcast(new Intent("cn.tallk.calllog.update"));
	}

	/** Records an outgoing call placed now. */
	public void updateCallLog(String number, String name) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
		values.put(Calls.DATE, System.currentTimeMillis());
		values.put(Calls.DURATION, 0);
		ExtraLib.context.getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	/** Deletes one call by its row id. */
	public void delete(long recordId) {
		ExtraLib.context.getContentResolver().delete(Calls.CONTENT_URI, Calls._ID + "=?",
				new String[] { String.valueOf(recordId) });
	}

	public void deleteByNumber(String number) {
		ExtraLib.context.getContentResolver().delete(Calls.CONTENT_URI, Calls.NUMBER + "=?",
				new String[] { number });
	}

	/** Deletes the calls of a type (MISSED_TYPE: every missed type) with the numbers shown. */
	public void deleteByType(List<CallLog> shown, int type, Context context) {
		for (CallLog log : shown) {
			context.getContentResolver().delete(Calls.CONTENT_URI,
					Calls.NUMBER + "=? AND " + Calls.TYPE + (type == Calls.MISSED_TYPE ? ">=?" : "=?"),
					new String[] { log.number, String.valueOf(type) });
		}
	}

	public void deleteAll() {
		ExtraLib.context.getContentResolver().delete(Calls.CONTENT_URI, null, null);
	}
}
