/*
 * Saves the reminder switch to default prefs as remind_signin, then calls startValidDateTask.
 */
package com.elnetec.activity;

import android.widget.CompoundButton;

final class RemindCheckedListener implements CompoundButton.OnCheckedChangeListener {
		
		final SigninActivity activity;
		
		RemindCheckedListener(SigninActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			this.activity.getDefaultPrefs().edit().putBoolean("remind_signin", isChecked).commit();
			// Passes the negated state, so checking the box passes false.
			this.activity.startValidDateTask(!isChecked);
		}
	}
