package com.elnetec.util;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a text, for signing web links.
 */
public final class MD5Utils {

	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
