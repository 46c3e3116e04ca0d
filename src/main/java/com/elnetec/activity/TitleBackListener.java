package com.elnetec.activity;

import android.view.View;

/**
 * The title bar's back arrow: closes the screen.
 */
final class TitleBackListener implements View.OnClickListener {
	final BaseActivity activity;

	TitleBackListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
