/*
 * Dialog button handler on the recharge-way screen: index 0 opens card type selection for the
 * selected carrier, and any other index starts an Alipay payment.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class RechargeWayDialogListener implements DialogClickListener {
	final RechargeWayActivity activity;
	
	RechargeWayDialogListener(RechargeWayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(MessageDialog md, int index) {
		if (index == 0) {
			activity.selectCardType(activity.selectedCarrier);
		} else {
			activity.payWithAlipay();
		}
	}
}
