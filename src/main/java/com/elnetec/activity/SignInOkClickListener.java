package com.elnetec.activity;

import android.view.View;

/**
 * The check-in reminder's OK: opens the check-in screen and closes the reminder.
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
