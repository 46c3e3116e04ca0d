/*
 * Click handler that opens the given activity class from the notice screen with a right-to-left
 * slide, then finishes the notice screen.
 */
package com.elnetec.activity;

import android.content.Intent;
import android.view.View;

import com.elnetec.social.R;

final class NavigateClickListener implements View.OnClickListener {
	final NoticeActivity activity;
	private final Class targetClass;

	NavigateClickListener(NoticeActivity activity, Class targetClass) {
		this.activity = activity;
		this.targetClass = targetClass;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent();
		i.setClass(activity, targetClass);
		activity.startActivity(i);
		// overridePendingTransition is called right after startActivity so it applies to this
		// transition.
		activity.overridePendingTransition(R.anim.fling_in_right2left,
				R.anim.fling_out_right2left);
		activity.finish();
	}
}
