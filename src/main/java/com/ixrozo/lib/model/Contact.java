package com.ixrozo.lib.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrozo.lib.core.PhoneUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One contact of the phone book with its numbers, its pinyin and, after matches, how it matched a
 * dialed key sequence.
 */
public class Contact implements Serializable {
	public int id;
	public String name;
	public List<ContactPhone> phones = new ArrayList<ContactPhone>();
	public byte[] photo;
	public String pinyin;
	public String initials;
	/** The section letter, or "★" for the built-in contacts. */
	public String sortLetter;
	public boolean editable = true;
	public boolean selected;
	public boolean starred;
	public String phone;
	public String tag;

	public String matchedInitials;
	public boolean matchedByName;
	public int[] highlight, nameHighlight, numberHighlight;
	private ContactPhone matchedPhone;

	public Bitmap getPhoto() {
		return photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length);
	}

	public String getLocation(String number) {
		return PhoneUtils.getLocation(number);
	}

	public ContactPhone getDefaultPhone(Context context) {
		return phones.isEmpty() ? new ContactPhone("", 0, 0) : phones.get(0);
	}

	public ContactPhone getMatchedPhone(Context context) {
		return matchedPhone != null ? matchedPhone : getDefaultPhone(context);
	}

	/**
	 * T9 or search match: the anchored pattern against the initials, then the pinyin; the
	 * unanchored one anywhere in a number, then in the name. Fills the match fields for the list
	 * to highlight.
	 */
	public boolean matches(Pattern anyPos, Pattern anchored) {
		matchedInitials = null;
		matchedByName = false;
		highlight = nameHighlight = numberHighlight = null;
		matchedPhone = null;
		Matcher m;
		if (initials != null && (m = anchored.matcher(initials)).find()) {
			matchedInitials = initials.substring(0, m.end());
			return true;
		}
		if (pinyin != null && (m = anchored.matcher(pinyin)).find()) {
			highlight = new int[] { 0, m.end() };
			return true;
		}
		for (ContactPhone p : phones) {
			if (p.number != null && (m = anyPos.matcher(p.number)).find()) {
				matchedByName = true;
				matchedPhone = p;
				numberHighlight = new int[] { m.start(), m.end() };
				return true;
			}
		}
		if (name != null && (m = anyPos.matcher(name)).find()) {
			matchedByName = true;
			highlight = new int[] { m.start(), m.end() };
			return true;
		}
		return false;
	}
}
