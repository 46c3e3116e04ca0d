/*
 * Opens RechargeActivity when button index 1 of a MessageDialog is clicked; any other index does
 * nothing.
 */
package com.elnetec.activity;

import com.elnetec.view.DialogClickListener;
import com.elnetec.view.MessageDialog;

final class LotteryNumDialogListener implements DialogClickListener
{
	final LotteryNumActivity activity;
	
	LotteryNumDialogListener(LotteryNumActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onDialogClick(MessageDialog dialog, int index){
		if (index == 1){
			BaseActivity.open(activity, "RechargeActivity");
		}
	}
}
