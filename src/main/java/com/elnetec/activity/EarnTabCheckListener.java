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
		// Maps the checked tab button to a scrollLayout page: rb_earn to 0, rb_msg to 1. The button
		// being unchecked and other ids are ignored.
		if (!isChecked) {
			return;
		}
		switch (buttonView.getId()) {
		case R.id.rb_earn:
			this.activity.scrollLayout.scrollToScreen(0);
			break;
		case R.id.rb_msg:
			this.activity.scrollLayout.scrollToScreen(1);
			break;
		}
	}
}
