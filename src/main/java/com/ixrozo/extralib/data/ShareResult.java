package com.ixrozo.extralib.data;

/**
 * The server's answer to a reported share: the text to show the user.
 */
public class ShareResult {
	private final String message;

	public ShareResult(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
