package com.elnetec.activity;

import android.view.View;

/**
 * OK on the new account's details: closes them.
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
