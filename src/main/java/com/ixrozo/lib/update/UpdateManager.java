/*
 * Starts an update download through the system DownloadManager and reports on it from the id kept
 * in DownloadStore. startUpgrade asks for the state first and only enqueues when there is no live
 * or finished download; the other methods read the row of the stored id, which query returns
 * already on its first row.
 */
package com.ixrozo.lib.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.ixrozo.lib.data.DownloadStore;

/**
 * Downloads the app's update with the system download manager. A state or result of 2 means
 * the update is already downloaded.
 */
public class UpdateManager {
	private static final UpdateManager instance = new UpdateManager();

	public static UpdateManager getInstance() {
		return instance;
	}

	/** 0: no download, 1: downloading, 2: downloaded. */
	public int getDownloadState(Context context) {
		Cursor cursor = query(context);
		if (cursor == null) {
			return 0;
		}
		int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
		cursor.close();
		// Successful gives 2; failed gives 0 so a new download may start; pending, running and
		// paused give 1.
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			return 2;
		}
		return status == DownloadManager.STATUS_FAILED ? 0 : 1;
	}

	public String getDownloadedFile(Context context) {
		Cursor cursor = query(context);
		if (cursor == null) {
			return null;
		}
		String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		cursor.close();
		// The local URI is a file URI; its path is the file on disk. Null while nothing has been
		// written yet.
		return uri == null ? null : Uri.parse(uri).getPath();
	}

	public int startUpgrade(Context context, String url, int versionCode) {
		int state = getDownloadState(context);
		if (state != 0) {
			// A live or finished download is reported and not started again, so repeated calls
			// return 1 or 2.
			return state;
		}
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// Example: versionCode 12 gives update_12.apk in the app's external Downloads folder.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
				"update_" + versionCode + ".apk");
		DownloadStore.getInstance().setDownloadId(context, manager.enqueue(request));
		return 1;
	}

	public void startDownload(Context context, String url, int versionCode) {
		startUpgrade(context, url, versionCode);
	}

	private Cursor query(Context context) {
		long id = DownloadStore.getInstance().getDownloadId(context);
		if (id < 0) {
			return null;
		}
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
		// A stored id whose row is gone, for example after the user removes the download, counts
		// as no download.
		if (cursor != null && !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}
}
