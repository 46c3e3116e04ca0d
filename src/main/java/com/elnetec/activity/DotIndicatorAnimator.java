/*
 * Animates a row of dots while calling, one step per second. The child whose index equals the
 * activity's callState is lit and the others are dimmed. The runnable reposts itself on the
 * activity's handler until it is removed from it.
 */
package com.elnetec.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnetec.social.R;

final class DotIndicatorAnimator implements Runnable {
	final CallingActivity activity;
	private final LinearLayout indicatorLayout;

	DotIndicatorAnimator(CallingActivity callingActivity,
			LinearLayout linearLayout) {
		activity = callingActivity;
		indicatorLayout = linearLayout;
	}

	public final void run() {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			ImageView view = (ImageView) indicatorLayout.getChildAt(i);
			if (activity.callState == i) {
				view.setImageResource(R.drawable.bg_dialback_pointlinght);
			} else {
				view.setImageResource(R.drawable.bg_dialback_point);
			}
		}
		activity.callState++;
		activity.handler.postDelayed(this, 1000L);
		// With three dots, callState runs 0, 1, 2; the increment to 3 resets it to 0.
		if (activity.callState == indicatorLayout.getChildCount()) {
			activity.callState = 0;
		}
	}
}
