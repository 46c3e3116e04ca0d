/*
 * Listens to the rebind confirmation dialog; when the button at index 1 is pressed, it sends the
 * typed code to bind the new phone, using the second fragment's shared callback.
 */
package com.elnetec.fragment;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;
import com.ixrozo.extralib.api.RebindApi;

final class BindConfirmListener implements DialogClickListener {
	
	final RebindSecondFragment fragment;
	
	BindConfirmListener(RebindSecondFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDialogClick(MessageDialog dialog, int index) {
		if (index == 1) {
			RebindApi.bindNewPhone(fragment.codeInput.getText().toString(), fragment.codeCallback);
		}
	}
}
