/*
 * Dials the number stored in a filter row's call-button tag. It uses callPhone when the adapter's
 * context is a BaseActivity, and otherwise starts CallingActivity with the number in the "phone"
 * extra.
 */
package com.elnetec.adapter;

import android.content.Intent;
import android.view.View;

import com.elnetec.activity.BaseActivity;
import com.elnetec.activity.CallingActivity;

final class FilterClickListener implements View.OnClickListener {

	final FilterAdapter adapter;
	
	FilterClickListener(FilterAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		String phone = (String) v.getTag();
		if (adapter.context instanceof BaseActivity) {
			((BaseActivity) adapter.context).callPhone(phone);
		} else {
			Intent intent = new Intent();
			intent.putExtra("phone", phone);
			intent.setClass(adapter.context, CallingActivity.class);
			adapter.context.startActivity(intent);
		}
	}
}
