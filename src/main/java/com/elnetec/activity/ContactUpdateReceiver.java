package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrozo.lib.manager.ContactManager;
import com.ixrozo.lib.model.Contact;

/**
 * The contacts were reloaded, e.g. after an edit: the detail shows the contact's new data.
 */
final class ContactUpdateReceiver extends BroadcastReceiver {
	final ContactDetailAct activity;

	ContactUpdateReceiver(ContactDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		for (Contact contact : ContactManager.getInstance().getContacts()) {
			if (contact.id == activity.contact.id && contact.editable) {
				activity.contact = contact;
				activity.populateDetails();
				return;
			}
		}
	}
}
