package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The call failed and the user read why: the calling screen closes.
 */
final class CallFailListener implements DialogClickListener {
	final CallingActivity activity;

	CallFailListener(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		activity.finish();
	}
}
