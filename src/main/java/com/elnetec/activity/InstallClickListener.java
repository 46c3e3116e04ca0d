/*
 * Hands the downloaded package file to the system installer, then closes the prompt.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * Installs the downloaded update.
 */
final class InstallClickListener implements View.OnClickListener {
	final DialogAct activity;
	final String path;

	InstallClickListener(DialogAct activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type is the one that package installers answer to.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in a task of its own, apart from this closing screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
