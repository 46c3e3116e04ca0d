package com.elnetec.activity;

import android.widget.CompoundButton;

import com.elnetec.social.R;

final class EarnTabCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final EarnActivity activity;
	EarnTabCheckListener(EarnActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps each tab button to a scrollLayout page: rb_msg to 0, rb_earn to 1. Other ids are
		// ignored.
		switch (buttonView.getId()) {
		case R.id.rb_msg:
			this.activity.scrollLayout.snapToScreen(0);
			break;
		case R.id.rb_earn:
			this.activity.scrollLayout.snapToScreen(1);
			break;
		}
	}
}
