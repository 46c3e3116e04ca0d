package com.ixrozo.lib.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ixrozo.lib.data.DownloadStore;

/**
 * Downloads the app's update with the system DownloadManager. States: 0 none, 1 running,
 * 2 downloaded.
 */
public final class UpdateManager {
	private static UpdateManager instance;

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private Cursor queryDownload(Context context) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(DownloadStore.getInstance().getDownloadId(context)));
		if (cursor != null && cursor.moveToFirst()) {
			return cursor;
		}
		return null;
	}

	public int getDownloadState(Context context) {
		Cursor cursor = queryDownload(context);
		if (cursor == null) {
			return 0;
		}
		int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
		cursor.close();
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			return 2;
		}
		return status == DownloadManager.STATUS_FAILED ? 0 : 1;
	}

	/**
	 * The local path of the finished download, or null.
	 */
	public String getDownloadedFile(Context context) {
		if (getDownloadState(context) != 2) {
			return null;
		}
		Cursor cursor = queryDownload(context);
		String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		cursor.close();
		return uri == null ? null : Uri.parse(uri).getPath();
	}

	public void startDownload(Context context, String url, int versionCode) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
				Uri.parse(url).getLastPathSegment());
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadStore.getInstance().save(context, manager.enqueue(request), versionCode);
	}

	/**
	 * Returns the state before the call: 2 when this version is already downloaded (nothing
	 * starts), 1 while it downloads, else 0 and a new download starts.
	 */
	public int startUpgrade(Context context, String url, int versionCode) {
		int state = DownloadStore.getInstance().getVersionCode(context) == versionCode ? getDownloadState(context) : 0;
		if (state == 0) {
			startDownload(context, url, versionCode);
		}
		return state;
	}
}
