package com.elnetec.activity;

import android.view.View;

/**
 * Cancel on the check-in prompt.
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
