/*
 * One instance is used per slide, and show fixes its direction.
 */
package com.elnetec.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows or hides the dial pad once its slide animation ends.
 */
final class DialpadAnimationListener implements Animation.AnimationListener {
	final KeypadActivity activity;
	private final boolean show;

	DialpadAnimationListener(KeypadActivity activity, boolean show) {
		this.activity = activity;
		this.show = show;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// A GONE view could not be seen sliding in, so it becomes visible as the slide starts;
		// hiding waits for the end, so the slide-out stays visible.
		if (show) {
			activity.dialpadView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		activity.dialpadView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
