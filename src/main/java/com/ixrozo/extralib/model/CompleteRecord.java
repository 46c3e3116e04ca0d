package com.ixrozo.extralib.model;

/**
 * An order whose item is completed.
 */
public class CompleteRecord extends BuyRecord {

	public CompleteRecord(ShopItem item, String time) {
		super(item, time);
	}
}
