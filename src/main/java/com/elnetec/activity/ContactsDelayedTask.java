package com.elnetec.activity;

/**
 * Shows how many contacts the list holds.
 */
final class ContactsDelayedTask implements Runnable {
	final ContactsActivity activity;

	ContactsDelayedTask(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.totalView.setText("共" + activity.contacts.size() + "位联系人");
	}
}
