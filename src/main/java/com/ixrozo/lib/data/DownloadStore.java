package com.ixrozo.lib.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the system download of the app's update: its id and the version code it brings.
 */
public final class DownloadStore {
	private static DownloadStore instance;

	public static DownloadStore getInstance() {
		if (instance == null) {
			instance = new DownloadStore();
		}
		return instance;
	}

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("cn.tallk.download", Context.MODE_PRIVATE);
	}

	public long getDownloadId(Context context) {
		return getPrefs(context).getLong("id", -1);
	}

	public int getVersionCode(Context context) {
		return getPrefs(context).getInt("versionCode", 0);
	}

	public void save(Context context, long id, int versionCode) {
		getPrefs(context).edit().putLong("id", id).putInt("versionCode", versionCode).commit();
	}
}
