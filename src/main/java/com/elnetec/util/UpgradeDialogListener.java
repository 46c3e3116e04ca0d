package com.elnetec.util;

import android.content.Context;
import android.content.Intent;

import com.elnetec.activity.DialogAct;
import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;
import com.ixrozo.lib.update.UpdateManager;

final class UpgradeDialogListener implements DialogClickListener {

	private final Context context;
	private final String hash;
	private final int size;

	UpgradeDialogListener(Context context, String hash, int size) {
		this.context = context;
		this.hash = hash;
		this.size = size;
	}

	@Override
	public final void onDialogClick(MessageDialog d, int v) {
		// Only a click value of 1 starts the upgrade. A return of 2 opens DialogAct with the
		// "com.tallk.downloaded" action.
		if (v == 1) {
			int ret = UpdateManager.getInstance().startUpgrade(context, hash, size);
			if(ret == 2){
				Intent i = new Intent("com.tallk.downloaded");
				i.setClass(context, DialogAct.class);
				context.startActivity(i);
			}
		}
	}

}
