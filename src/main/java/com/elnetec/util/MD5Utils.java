package com.elnetec.util;

import com.ixrozo.extralib.util.CryptoUtil;

/**
 * Lower-case hex MD5 of a text, for signing web links.
 */
public final class MD5Utils {

	public static String md5(String text) {
		return CryptoUtil.md5(text);
	}
}
