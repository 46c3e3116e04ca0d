/*
 * Handles the OK button of the no-lottery dialog by opening EarnActivity and finishing the lottery
 * activity.
 */
package com.elnetec.activity;

import android.view.View;

final class LotteryToastOkListener implements View.OnClickListener 
{
	final LotteryPageLoader owner;
	
	LotteryToastOkListener(LotteryPageLoader owner){
		this.owner = owner;
	}
	@Override
	public final void onClick(View v) {
		BaseActivity.open(owner.activity, "EarnActivity");
		owner.activity.finish();
	}
}
