package com.elnetec.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's own contacts and call-log providers, which the Robolectric host has
 * not: one in-memory table per authority holding the ContactsContract phone rows (contact_id,
 * display_name, data1 = number, data2 = type) and the CallLog.Calls rows (number, type, date,
 * duration, name) that a run puts in. The start and the tests register it, never the app.
 */
public class PhoneDataProvider extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers a fresh, empty provider for the contacts and one for the call log. */
	public static void install() {
		Robolectric.setupContentProvider(PhoneDataProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneDataProvider.class, CallLog.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " display_name TEXT, data1 TEXT, data2 INTEGER, number TEXT, type INTEGER, date INTEGER,"
				+ " duration INTEGER, name TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("data", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("data", null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int count = db.delete("data", selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int count = db.update("data", values, selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
