package com.elnetec.activity;

import com.elnetec.social.R;
import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

/**
 * The "end this call?" dialog of IncallActivity: OK (button 1) hangs up as the hang-up button does.
 */
final class HangupDialogListener implements DialogClickListener {
	private final IncallActivity activity;

	HangupDialogListener(IncallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(MessageDialog dialog, int index) {
		if (index == 1) {
			activity.findViewById(R.id.bt_handup).performClick();
		}
	}
}
