/*
 * In single-select mode, a click on a contact's checkbox clears the previous selection and marks
 * the tagged Contact with the box's new state. It then stores that Contact as selectedItem and
 * redraws the list.
 */
package com.elnetec.activity;

import android.view.View;
import android.widget.CheckBox;

import com.ixrozo.lib.model.Contact;

final class ContactBoxClickListener implements View.OnClickListener{
	private final InviteContactAdapter adapter;

	ContactBoxClickListener(InviteContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		if (this.adapter.selectedItem != null) {
			this.adapter.selectedItem.selected = false;
		}
		CheckBox checkBox = (CheckBox) view;
		Contact contact = (Contact) view.getTag();
		contact.selected = checkBox.isChecked();
		this.adapter.selectedItem = contact;
		this.adapter.activity.contactAdapter.notifyDataSetChanged();
	}
}
