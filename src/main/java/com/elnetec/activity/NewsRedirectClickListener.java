package com.elnetec.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen a news pop-up points to, then shows the next pop-up.
 */
final class NewsRedirectClickListener implements View.OnClickListener {
	final DialogAct activity;
	final Class<?> target;

	NewsRedirectClickListener(DialogAct activity, Class<?> target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, target));
		activity.showNextNews();
	}
}
