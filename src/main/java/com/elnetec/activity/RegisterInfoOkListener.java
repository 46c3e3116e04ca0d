package com.elnetec.activity;

import android.view.View;

/**
 * "Know" under the new account's name and password.
 */
final class RegisterInfoOkListener implements View.OnClickListener {
	final DialogAct activity;

	RegisterInfoOkListener(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissWithAnimation();
	}
}
