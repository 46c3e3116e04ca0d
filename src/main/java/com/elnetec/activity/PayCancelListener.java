/*
 * Cancel listener for a payment dialog on the recharge-way screen; cancelling runs no action.
 */
package com.elnetec.activity;

import android.content.DialogInterface;

final class PayCancelListener implements DialogInterface.OnCancelListener {
	final RechargeWayActivity activity;
	
	PayCancelListener(RechargeWayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
