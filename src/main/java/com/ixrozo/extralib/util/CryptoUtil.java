package com.ixrozo.extralib.util;

import java.security.MessageDigest;

/**
 * Request signing: the account's signature as a lower-case hex MD5 digest, and the password as
 * the lower-case hex of its UTF-8 bytes, which the server turns back into the password.
 */
public final class CryptoUtil {

	public static String sign(String uid) {
		return md5("sign:" + uid);
	}

	public static String encrypt(String pwd) {
		try {
			return hex(pwd.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case hex MD5 of a text. */
	public static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
