package com.elnetec.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Each change of the search text filters the list again and shows or hides the clear button.
 */
final class ContactsSearchWatcher implements TextWatcher {
	final ContactsActivity activity;

	ContactsSearchWatcher(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		ContactsActivity.postFilter(activity, s.toString().trim());
		activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
