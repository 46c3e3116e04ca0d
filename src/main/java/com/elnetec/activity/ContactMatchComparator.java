package com.elnetec.activity;

import com.ixrozo.lib.model.Contact;

import java.util.Comparator;

/**
 * Orders T9 hits: name matches before number matches, then by the match position, then by pinyin.
 */
final class ContactMatchComparator implements Comparator<Contact> {
	final KeypadActivity activity;

	ContactMatchComparator(KeypadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Contact a, Contact b) {
		int at = a.numberHighlight == null ? -1 : a.numberHighlight[0];
		int bt = b.numberHighlight == null ? -1 : b.numberHighlight[0];
		return at != bt ? at - bt : a.pinyin.compareToIgnoreCase(b.pinyin);
	}
}
