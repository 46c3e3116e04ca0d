/*
 * Any tap on the view it is set on finishes the LuckbetFuhaobangAct screen.
 */
package com.elnetec.activity;

import android.view.View;

final class FuhaobangBackClickListener implements View.OnClickListener {

	FuhaobangBackClickListener(LuckbetFuhaobangAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

	final LuckbetFuhaobangAct activity;
}
