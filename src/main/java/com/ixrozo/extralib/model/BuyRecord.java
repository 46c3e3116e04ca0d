package com.ixrozo.extralib.model;

/**
 * One order of the user: the item bought (null when the server no longer knows it) and when.
 */
public class BuyRecord {
	private final ShopItem item;
	public final String time;

	public BuyRecord(ShopItem item, String time) {
		this.item = item;
		this.time = time;
	}

	public ShopItem getItem() {
		return item;
	}
}
