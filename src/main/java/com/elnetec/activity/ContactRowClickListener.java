/*
 * Makes a tap anywhere on a contact row act like a tap on that row's checkbox.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.CheckBox;

import com.elnetec.social.R;
import com.ixrozo.lib.model.Contact;

final class ContactRowClickListener implements View.OnClickListener{
	private final InviteContactAdapter adapter;

	ContactRowClickListener(InviteContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View row) {
		if (this.adapter.activity.isInviteMode) {
			CheckBox checkBox = (CheckBox)row.findViewById(R.id.cb_contact);
			// In invite mode, flipping the box fires ContactCheckListener, which updates the
			// Contact and the invite count.
			checkBox.setChecked(!checkBox.isChecked());
		}else {
			// In single-select mode the box only has an OnClickListener, which setChecked does not
			// fire. This branch therefore does that listener's work itself: clear the old choice,
			// flip, store and redraw.
			if (this.adapter.selectedItem != null) {
				this.adapter.selectedItem.selected = false;
			}
			CheckBox checkBox = (CheckBox)row.findViewById(R.id.cb_contact);
			checkBox.setChecked(!checkBox.isChecked());
			Contact contact = (Contact) checkBox.getTag();
			contact.selected = checkBox.isChecked();
			this.adapter.selectedItem = contact;
			this.adapter.activity.contactAdapter.notifyDataSetChanged();
		}
	}
}
