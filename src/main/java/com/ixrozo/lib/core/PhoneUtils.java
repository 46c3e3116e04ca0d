package com.ixrozo.lib.core;

import android.content.Context;

/**
 * Phone number helpers: normal form, the mobile prefix and the area code of a number.
 */
public final class PhoneUtils {

	public static void init(Context context) {
	}

	public static String normalizeNumber(String number) {
		if (number == null) {
			return null;
		}
		String n = number.replaceAll("[^0-9+]", "");
		if (n.startsWith("+86")) {
			n = n.substring(3);
		}
		return n;
	}

	/** The first seven digits of a mobile number, or null. */
	public static String getPrefix(String number) {
		String n = normalizeNumber(number);
		return n != null && n.length() >= 7 && n.startsWith("1") ? n.substring(0, 7) : null;
	}

	public static String getAreaCode(String prefix) {
		return null;
	}

	/** Where the number belongs, or an empty text when unknown. */
	public static String getLocation(String number) {
		return "";
	}
}
