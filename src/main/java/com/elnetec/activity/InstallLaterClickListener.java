package com.elnetec.activity;

import android.view.View;

/**
 * "Later" on the install prompt: closes it.
 */
final class InstallLaterClickListener implements View.OnClickListener {
	final DialogAct activity;

	InstallLaterClickListener(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissWithAnimation();
	}
}
