package com.elnetec.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the screen the news points to and closes the pop-up.
 */
final class NewsRedirectClickListener implements View.OnClickListener {
	final DialogAct activity;
	private final Class target;

	NewsRedirectClickListener(DialogAct activity, Class target) {
		this.activity = activity;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, target));
		activity.finish();
	}
}
