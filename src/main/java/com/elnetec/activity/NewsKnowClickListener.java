package com.elnetec.activity;

import android.view.View;

/**
 * "Know" on a news pop-up: shows the next one, or closes when none is left.
 */
final class NewsKnowClickListener implements View.OnClickListener {
	final DialogAct activity;

	NewsKnowClickListener(DialogAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showNextNews();
	}
}
