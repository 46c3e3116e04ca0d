package com.elnetec.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * A row's checkbox in recommend mode picks or drops that contact.
 */
final class ContactCheckClickListener implements View.OnClickListener {
	final ContactsActivity activity;

	ContactCheckClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.contactInfo = activity.adapter.getContact((Integer) v.getTag());
		ContactsActivity.onContactChecked(activity, (CheckBox) v);
	}
}
