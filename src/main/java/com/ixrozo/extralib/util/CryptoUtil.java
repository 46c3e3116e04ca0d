package com.ixrozo.extralib.util;

import java.security.MessageDigest;

/**
 * Request signing: the account's signature and the password as sent to the server, both as
 * lower-case hex MD5 digests.
 */
public final class CryptoUtil {

	public static String sign(String uid) {
		return md5("sign:" + uid);
	}

	public static String encrypt(String pwd) {
		return md5(pwd);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
