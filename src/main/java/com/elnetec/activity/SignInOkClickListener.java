package com.elnetec.activity;

import android.view.View;

/**
 * OK on the check-in prompt: opens the check-in screen.
 */
final class SignInOkClickListener implements View.OnClickListener {
	final DialogAct activity;

	SignInOkClickListener(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BaseActivity.open(activity, "SigninActivity");
		activity.finish();
	}
}
