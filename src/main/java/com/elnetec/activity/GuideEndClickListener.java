package com.elnetec.activity;

import android.view.View;

/**
 * The guide's end button: leaves the guide.
 */
final class GuideEndClickListener implements View.OnClickListener {
	final GuidesActivity activity;

	GuideEndClickListener(GuidesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.enterApp();
	}
}
