package com.ixrozo.lib.manager;

import android.content.Context;

import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book: the phone's contacts and the app's own built-in ones.
 */
public class ContactManager {
	private static final ContactManager instance = new ContactManager();

	public static ContactManager getInstance() {
		return instance;
	}

	private final List<Contact> contacts = new ArrayList<Contact>();

	public List<Contact> getContacts() {
		return contacts;
	}

	public Contact findByNumber(String number) {
		if (number == null) {
			return null;
		}
		for (Contact contact : contacts) {
			for (ContactPhone phone : contact.phones) {
				if (number.equals(phone.number)) {
					return contact;
				}
			}
		}
		return null;
	}

	public void addContacts(Context context, List<Contact> added) {
		contacts.addAll(added);
	}
}
