package com.ixrozo.extralib.core;

import com.ixrozo.extralib.util.CryptoUtil;

/**
 * Encodes a password for a request, as every request's pwd is encoded.
 */
public final class PasswordEncoder {

	public static String encode(String password) {
		return CryptoUtil.encrypt(password);
	}
}
