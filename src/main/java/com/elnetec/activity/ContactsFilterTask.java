package com.elnetec.activity;

import android.view.View;

import com.ixrozo.lib.model.Contact;

import java.util.regex.Pattern;

/**
 * Filters the contacts by the search text: initials or pinyin from the start, a number or the name
 * anywhere. An empty text shows them all again.
 */
final class ContactsFilterTask implements Runnable {
	final ContactsActivity activity;
	private final String regex;

	ContactsFilterTask(ContactsActivity activity, String regex) {
		this.activity = activity;
		this.regex = regex;
	}

	@Override
	public final void run() {
		activity.searchResults.clear();
		if (regex.length() > 0) {
			Pattern anyPos = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Pattern anchored = Pattern.compile("^" + regex, Pattern.CASE_INSENSITIVE);
			for (Object contact : activity.contacts) {
				if (((Contact) contact).matches(anyPos, anchored)) {
					activity.searchResults.add(contact);
				}
			}
			activity.adapter.setItems(activity.searchResults);
			activity.alphaView.setVisibility(View.GONE);
		} else {
			activity.adapter.setItems(activity.contacts);
			activity.updateEmptyState();
		}
		activity.adapter.setFilter(regex);
		activity.adapter.notifyDataSetChanged();
		activity.addContactView.setVisibility(regex.length() > 0 && activity.searchResults.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
