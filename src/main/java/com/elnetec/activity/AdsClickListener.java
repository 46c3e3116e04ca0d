package com.elnetec.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * Opens the link of the tapped ad: a web page, a main tab or a screen of the app.
 */
final class AdsClickListener implements View.OnClickListener {
	final AdsActivity activity;

	AdsClickListener(AdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String link = (String) v.getTag();
		if (!TextUtils.isEmpty(link)) {
			BaseActivity.open(activity, link);
		}
	}
}
