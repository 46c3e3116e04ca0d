/*
 * Handles clicks on the upgrade dialog built by AppUtils.showUpgradeDialog. It keeps the download
 * URL and version code given at construction and passes them to UpdateManager.
 */
package com.elnetec.util;

import android.content.Context;
import android.content.Intent;

import com.elnetec.activity.DialogAct;
import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.update.UpdateManager;

final class UpgradeDialogListener implements DialogClickListener {

	private final Context context;
	private final String downUrl;
	private final int versionCode;

	UpgradeDialogListener(Context context, String downUrl, int versionCode) {
		this.context = context;
		this.downUrl = downUrl;
		this.versionCode = versionCode;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		// Only button 1 starts the upgrade. A return of 2 opens DialogAct with the
		// "com.tallk.downloaded" action.
		if (index == 1) {
			// Any return value other than 2 needs nothing more here. The dialog parameter is not
			// used.
			int ret = UpdateManager.getInstance().startUpgrade(context, downUrl, versionCode);
			if(ret == 2){
				Intent i = new Intent("com.tallk.downloaded");
				i.setClass(context, DialogAct.class);
				context.startActivity(i);
			}
		}
	}

}
