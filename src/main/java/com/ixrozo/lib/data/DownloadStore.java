/*
 * Keeps one download id in a private preferences file behind a single shared instance;
 * UpdateManager stores each enqueued id here and reads it back.
 */
package com.ixrozo.lib.data;

import android.content.Context;

/**
 * Remembers the id of the update's download job.
 */
public class DownloadStore {
	private static final DownloadStore instance = new DownloadStore();

	public static DownloadStore getInstance() {
		return instance;
	}

	private static android.content.SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.ixrozo.download", Context.MODE_PRIVATE);
	}

	public long getDownloadId(Context context) {
		// -1 means no id was ever stored; UpdateManager treats any negative id as no download.
		return prefs(context).getLong("id", -1);
	}

	public void setDownloadId(Context context, long id) {
		prefs(context).edit().putLong("id", id).commit();
	}
}
