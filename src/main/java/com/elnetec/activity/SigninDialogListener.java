package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class SigninDialogListener implements DialogClickListener {
		
		final SigninActivity activity;
		
		SigninDialogListener(SigninActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onDialogClick(MessageDialog dialog, int index) {
			// Button 0 closes the activity; any other button sends the check-in query again.
			if (index == 0) {
				this.activity.finish();
			} else {
				this.activity.sendCheckinQuery();
			}
		}
	}
