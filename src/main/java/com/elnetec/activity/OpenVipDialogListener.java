/*
 * Dialog handler used by SigninActivity; a click on the dialog leads on to VipActivity.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class OpenVipDialogListener implements DialogClickListener {
		
		final SigninActivity activity;
		
		OpenVipDialogListener(SigninActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onDialogClick(MessageDialog dialog, int index) {
			// Any button opens VipActivity; index is ignored.
			this.activity.startActivityByClass(VipActivity.class);
		}
	}
