package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.config.AppConfig;

final class ClearCacheDialogListener implements DialogClickListener {
		
		final SettingActivity activity;
		
		ClearCacheDialogListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onDialogClick(MessageDialog dialog, int index) {
			// Button 0 only logs a cancel. Any other button finishes activities, clears AppConfig
			// and logs success.
			if (index == 0) {
				this.activity.endPageEvent("cancel");
			} else {
				SettingActivity.finishActivitiesExcept();
				AppConfig.getInstance().reset();
				this.activity.endPageEvent("success");
			}
		}
	}
