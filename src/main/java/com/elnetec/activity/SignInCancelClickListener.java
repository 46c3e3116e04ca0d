/*
 * Dismisses the reminder through its closing animation and starts nothing, unlike the OK button,
 * which opens the check-in screen.
 */
package com.elnetec.activity;

import android.view.View;

/**
 * The check-in reminder's cancel: closes it.
 */
final class SignInCancelClickListener implements View.OnClickListener {
	final DialogAct activity;

	SignInCancelClickListener(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissWithAnimation();
	}
}
