package com.elnetec.activity;

import android.view.MotionEvent;
import android.view.View;

import com.elnetec.util.AppUtils;

/**
 * Touching the contact list closes the soft keyboard of the search box.
 */
final class ContactsTouchListener implements View.OnTouchListener {
	final ContactsActivity activity;

	ContactsTouchListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		AppUtils.hideKeyboard(activity.searchInput);
		return false;
	}
}
