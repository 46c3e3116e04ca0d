package com.elnetec.activity;

import android.view.View;

/**
 * Tapping the title scrolls the list back to the top.
 */
final class ContactsTitleClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	ContactsTitleClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.contactList.setSelection(0);
	}
}
