/*
 * Builds the phone book list: the caller's built-in contacts, then each phone contact that has at
 * least one non-null number, each with its pinyin and sort letter. addContacts must come first,
 * since it sets the context that load queries; after that, any change under the contacts authority
 * starts a background reload. Each load builds a fresh list and swaps it in whole, so getContacts
 * returns either the old or the new list, never a half-built one, and two update broadcasts
 * follow.
 */
package com.ixrozo.lib.manager;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ixrozo.lib.core.PhoneUtils;
import com.ixrozo.lib.model.Contact;
import com.ixrozo.lib.model.ContactPhone;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone book: the app's own built-in contacts first, then the phone's contacts sorted by
 * pinyin. It reloads when the phone's contacts change and broadcasts each load.
 */
public class ContactManager {
	private static final ContactManager instance = new ContactManager();

	public static ContactManager getInstance() {
		return instance;
	}

	private final List<Contact> builtIn = new ArrayList<Contact>();
	private volatile List<Contact> contacts = new ArrayList<Contact>();
	private Context context;

	public List<Contact> getContacts() {
		return contacts;
	}

	/** The contact with this number, compared on the last 11 digits. */
	public Contact findByNumber(String number) {
		// Both sides are compared on at most their last 11 characters after normalising, so a
		// 13-digit number with a leading code still matches the stored 11-digit form.
		String n = tail(PhoneUtils.normalizeNumber(number));
		if (n == null || n.length() == 0) {
			return null;
		}
		for (Contact contact : contacts) {
			for (ContactPhone phone : contact.phones) {
				if (n.equals(tail(PhoneUtils.normalizeNumber(phone.number)))) {
					return contact;
				}
			}
		}
		return null;
	}

	private static String tail(String n) {
		return n != null && n.length() > 11 ? n.substring(n.length() - 11) : n;
	}

	/** Sets the built-in contacts and loads the phone's contacts, watching them from now on. */
	public synchronized void addContacts(Context context, List<Contact> added) {
		// Compared on the application context, so the observer is registered once per application,
		// not once per calling activity.
		if (this.context != context.getApplicationContext()) {
			this.context = context.getApplicationContext();
			this.context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
					new ContentObserver(null) {
						@Override
						public void onChange(boolean selfChange) {
							new Thread() {
								@Override
								public void run() {
									load();
								}
							}.start();
						}
					});
		}
		// The built-in list is replaced, not extended, on each call.
		builtIn.clear();
		builtIn.addAll(added);
		// Runs on the caller's thread; observer reloads run on their own threads and wait on this
		// object's lock, since both methods are synchronized.
		load();
	}

	final synchronized void load() {
		Map<Integer, Contact> byId = new LinkedHashMap<Integer, Contact>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			String number = cursor.getString(2);
			if (number == null) {
				continue;
			}
			Contact contact = byId.get(cursor.getInt(0));
			if (contact == null) {
				contact = new Contact();
				contact.id = cursor.getInt(0);
				contact.name = cursor.getString(1) == null ? "" : cursor.getString(1);
				setPinyin(contact);
				byId.put(contact.id, contact);
			}
			int type = cursor.getInt(3);
			// Phone types of 8 or more fall back to label 0; kind 1 marks an 11-digit number of 1,
			// then 3 to 9, then nine more digits.
			contact.phones.add(new ContactPhone(number, type < ContactPhone.LABELS.length ? type : 0,
					PhoneUtils.normalizeNumber(number).matches("1[3-9]\\d{9}") ? 1 : 0));
		}
		if (cursor != null) {
			cursor.close();
		}
		List<Contact> phoneContacts = new ArrayList<Contact>(byId.values());
		Collections.sort(phoneContacts, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				// '#' is swapped for '{', which sorts after 'Z', so contacts without a letter come
				// last; ties go by pinyin, ignoring case.
				int byLetter = ("#".equals(a.sortLetter) ? "{" : a.sortLetter)
						.compareTo("#".equals(b.sortLetter) ? "{" : b.sortLetter);
				return byLetter != 0 ? byLetter : a.pinyin.compareToIgnoreCase(b.pinyin);
			}
		});
		// Built-in contacts keep their given order and go before the sorted phone contacts.
		List<Contact> all = new ArrayList<Contact>(builtIn);
		all.addAll(phoneContacts);
		contacts = all;
		context.sendBroadcast(new Intent("com.ixrozo.contact.update"));
		context.sendBroadcast(new Intent("cn.tallk.contact.update"));
	}

	/** Pinyin with capitalised syllables ("ZhangSan"), its initials ("ZS") and the sort letter. */
	static void setPinyin(Contact contact) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyin = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (char c : contact.name.toCharArray()) {
			String[] readings = null;
			try {
				// Only the first reading is used for a character with several; a character with no
				// reading gives null or throws and falls to the branch below.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (readings != null && readings.length > 0) {
				// pinyin4j writes ü as u:, so lü becomes lv and the pinyin stays plain letters.
				String syllable = readings[0].replace("u:", "v");
				pinyin.append(Character.toUpperCase(syllable.charAt(0))).append(syllable.substring(1));
				initials.append(Character.toUpperCase(syllable.charAt(0)));
			} else if (Character.isLetterOrDigit(c)) {
				pinyin.append(c);
				initials.append(c);
			}
		}
		contact.pinyin = pinyin.toString();
		contact.initials = initials.toString();
		// Example: 张三 gives ZhangSan, initials ZS and letter Z; an empty name, or one starting
		// with a digit or an accented letter, gets #.
		char first = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
		contact.sortLetter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}
}
