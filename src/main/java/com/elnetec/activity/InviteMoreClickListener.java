/*
 * A tap on the view it is set on opens RecommendRecordAct through the activity's
 * startActivityByClass helper, with no extras.
 */
package com.elnetec.activity;

import android.view.View;

/**
 * Shows the friends the user has invited.
 */
final class InviteMoreClickListener implements View.OnClickListener {
	private final InviteRankActivity activity;

	InviteMoreClickListener(InviteRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivityByClass(RecommendRecordAct.class);
	}
}
