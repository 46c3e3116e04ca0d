package com.ixrozo.extralib.data;

/**
 * The share text the server offers for one kind of share.
 */
public class ShareContent {
	private final String text;

	public ShareContent(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
