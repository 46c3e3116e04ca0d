/*
 * Click handler for the call button in each return-record row; every click hands the activity to
 * AppUtils.callService.
 */
package com.elnetec.activity;

import android.view.View;

import com.elnetec.util.AppUtils;

final class ReturnRecordClickListener implements View.OnClickListener {
		
		final ReturnRecordActivity activity;
		
		ReturnRecordClickListener(ReturnRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			AppUtils.callService(this.activity);
		}
	}
