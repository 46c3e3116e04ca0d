/*
 * Reads and writes the VoIP module's settings in one private preferences file, and commits each
 * write synchronously.
 */
package com.ixrozo.voip.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The VoIP module's own settings, kept in their own preferences file.
 */
public final class SipPreferences {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.ixrozo.voip.preferences", Context.MODE_PRIVATE);
	}

	public static void setValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Any other type, null included, is stored as its String.valueOf text, so a Long can
			// only be read back through getString, and null comes back as the text "null".
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
