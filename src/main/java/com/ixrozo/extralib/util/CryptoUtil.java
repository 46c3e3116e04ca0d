package com.ixrozo.extralib.util;

import java.security.MessageDigest;

/**
 * The request signature and the password transform: both give the lower-case hex MD5 of the
 * text, so they go into a URL as they are. The server keeps the same digest of each password.
 */
public final class CryptoUtil {

	public static String sign(String uid) {
		return encrypt(uid);
	}

	public static String encrypt(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
