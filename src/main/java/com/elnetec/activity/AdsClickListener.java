package com.elnetec.activity;

import android.text.TextUtils;
import android.view.View;

/**
 * A tap on an ad opens its link: a web address, a main tab or a screen by class name.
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
