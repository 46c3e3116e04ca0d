/*
 * Removes a recommended contact button with an animation. The click plays the delete animation on
 * the button, then after 500 ms RemoveRecommendContactRunnable removes it and re-lays out the
 * rest.
 */
package com.elnetec.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.elnetec.social.R;

final class RecommendDeleteClickListener implements View.OnClickListener {
	final RecommendActivity activity;
	
	RecommendDeleteClickListener(RecommendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final Button button = (Button) v;
		try {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.recommedcontact_delete);
			v.startAnimation(animation);
			// The 500 ms delay lets the animation play before the view is removed.
			v.postDelayed(new RemoveRecommendContactRunnable(this, button), 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
