/*
 * Opens RechargeActivity through FreeActionActivity.open and then finishes this activity, so going
 * back skips it.
 */
package com.elnetec.activity;

import android.view.View;

final class FreeActionClickListener implements View.OnClickListener {
	private final FreeActionActivity activity;
	FreeActionClickListener(FreeActionActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		FreeActionActivity.open(this.activity, "RechargeActivity");
		this.activity.finish();
	}
}
