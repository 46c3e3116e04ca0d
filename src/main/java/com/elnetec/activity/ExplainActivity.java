/*
 * A static screen that shows the explanation layout under a title bar, with no state or listeners
 * of its own.
 */
package com.elnetec.activity;

import android.os.Bundle;

import com.elnetec.social.R;

public class ExplainActivity extends BaseActivity {
	@Override
	public final int getTitleRes() {
		return R.string.setexpain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_explain);
		setTitleBar(R.string.setexpain,true);

	}

}
