package com.elnetec.activity;

import android.content.Intent;
import android.provider.Settings;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The no-network dialog: button 1 opens the network settings; button 0 closes the screen when
 * it cannot work without a network.
 */
final class NoNetListener implements DialogClickListener {
	final BaseActivity activity;
	final boolean forceQuit;

	NoNetListener(BaseActivity activity, boolean forceQuit) {
		this.activity = activity;
		this.forceQuit = forceQuit;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		if (index == 1) {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} else if (forceQuit) {
			activity.finish();
		}
	}
}
