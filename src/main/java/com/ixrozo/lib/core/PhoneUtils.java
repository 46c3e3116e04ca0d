package com.ixrozo.lib.core;

import android.content.Context;
import android.content.Intent;

import com.elnetec.social.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Phone number helpers: normal form, the mobile prefix, and the area code and location of a
 * number from the table in res/raw/phone_location.
 */
public final class PhoneUtils {
	/** Number prefix to {area code, location}. */
	private static final Map<String, String[]> places = new HashMap<String, String[]>();

	/** Loads the location table in the background and broadcasts when it is ready. */
	public static void init(final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							context.getResources().openRawResource(R.raw.phone_location), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						String[] row = line.split(",");
						if (row.length == 3) {
							places.put(row[0], new String[] { row[1], row[2] });
						}
					}
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				context.sendBroadcast(new Intent("com.ixrozo.place.init.completed"));
			}
		}.start();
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

	/** The area code of a number or of its prefix, or null when the table has none. */
	public static String getAreaCode(String prefix) {
		String[] place = find(prefix);
		return place == null || place[0].length() == 0 ? null : place[0];
	}

	/** The location of a number, or "" when the table has none. */
	public static String getLocation(String number) {
		String[] place = find(number);
		return place == null ? "" : place[1];
	}

	/** The row of the longest prefix of the number, from 7 digits down to 3. */
	private static String[] find(String number) {
		String n = normalizeNumber(number);
		for (int len = n == null ? 0 : Math.min(7, n.length()); len >= 3; len--) {
			String[] place = places.get(n.substring(0, len));
			if (place != null) {
				return place;
			}
		}
		return null;
	}
}
