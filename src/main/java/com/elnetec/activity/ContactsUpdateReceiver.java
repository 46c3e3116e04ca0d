package com.elnetec.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrozo.lib.manager.ContactManager;

/**
 * The contacts or their locations changed: the list shows the new ones, filtered by the search
 * text.
 */
final class ContactsUpdateReceiver extends BroadcastReceiver {
	final ContactsActivity activity;

	ContactsUpdateReceiver(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.contacts = ContactManager.getInstance().getContacts();
		ContactsActivity.postFilter(activity, activity.searchInput.getText().toString().trim());
		activity.contactList.post(new ContactsDelayedTask(activity));
	}
}
