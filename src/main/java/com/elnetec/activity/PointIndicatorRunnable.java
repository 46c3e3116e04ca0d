/*
 * Animates a row of indicator dots on the in-call screen. Each run lights the dot at
 * activity.pointIndex and dims the others. It then advances the index with wrap-around and reposts
 * itself on the activity's handler after one second, so it keeps running until removed from that
 * handler.
 */
package com.elnetec.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnetec.social.R;

final class PointIndicatorRunnable implements Runnable {
	private final IncallActivity activity;
	private final LinearLayout pointIndicators;
	PointIndicatorRunnable(IncallActivity activity, LinearLayout pointIndicators){
		this.activity = activity;
		this.pointIndicators = pointIndicators;
	}
	@Override
	public final void run() {
		for (int i = 0; i < this.pointIndicators.getChildCount(); i++) {
			ImageView point = (ImageView)this.pointIndicators.getChildAt(i);
			if (this.activity.pointIndex == i) {
				point.setImageResource(R.drawable.bg_dialback_pointlinght);
			} else {
				point.setImageResource(R.drawable.bg_dialback_point);
			}
		}
		// With 3 dots, dots 0, 1 and 2 light in turn. After dot 2 the index reaches 3 and is reset
		// to 0 before the next run.
		this.activity.pointIndex ++;
		this.activity.handler.postDelayed(this, 1000L);
		if (this.activity.pointIndex == this.pointIndicators.getChildCount()){
			this.activity.pointIndex = 0;
		}
	}
	
}
