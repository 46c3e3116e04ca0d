package com.elnetec.activity;

import com.elnetec.view.AlphaListener;

/**
 * A letter of the side index scrolls the list to the first contact with that letter.
 */
final class ContactsLetterListener implements AlphaListener {
	final ContactsActivity activity;

	ContactsLetterListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCharTyped(char typedChar) {
		int position = activity.adapter.getPositionOf(String.valueOf(typedChar));
		if (position >= 0) {
			activity.contactList.setSelection(position);
		}
	}

	@Override
	public final void onStateChanged(boolean isShowing) {
	}
}
