/*
 * In invite (multi-select) mode, copies a box's checked state into the Contact in its tag. It then
 * redraws the list and has the activity recount the selected invitees. Other contacts keep their
 * selection.
 */
package com.elnetec.activity;

import android.widget.CompoundButton;

import com.ixrozo.lib.model.Contact;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	private final InviteContactAdapter adapter;

	ContactCheckListener(InviteContactAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		Contact contact = (Contact) checkBox.getTag();
		contact.selected = isChecked;
		adapter.activity.contactAdapter.notifyDataSetChanged();
		adapter.activity.updateInviteCount(adapter.activity.contacts);
	}
}
