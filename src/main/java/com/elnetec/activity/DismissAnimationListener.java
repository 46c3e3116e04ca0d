/*
 * Only the end of the animation is acted on; start and repeat do nothing.
 */
package com.elnetec.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the dialog when its fade-out ends.
 */
final class DismissAnimationListener implements Animation.AnimationListener {
	final DialogAct activity;

	DismissAnimationListener(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Setting GONE at the end keeps the faded view from showing again once the fade's
		// transformation is cleared.
		activity.dialogView.setVisibility(View.GONE);
	}
}
