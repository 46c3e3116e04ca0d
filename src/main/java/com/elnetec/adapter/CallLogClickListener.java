/*
 * Handles taps on a call-log row's call button by reading the number from the view's tag and
 * dialing it. A BaseActivity context places the call through callPhone; any other context starts
 * CallingActivity with the number in the "phone" extra.
 */
package com.elnetec.adapter;

import android.content.Intent;
import android.view.View;

import com.elnetec.activity.BaseActivity;
import com.elnetec.activity.CallingActivity;

final class CallLogClickListener implements View.OnClickListener {

	final CallLogAdapter adapter;
	
	CallLogClickListener(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		String number = (String) v.getTag();
		if (adapter.context instanceof BaseActivity) {
			((BaseActivity) adapter.context).callPhone(number);
		} else {
			Intent intent = new Intent();
			intent.setClass(adapter.context, CallingActivity.class);
			intent.putExtra("phone", number);
			adapter.context.startActivity(intent);
		}
	}
}
