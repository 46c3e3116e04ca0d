package com.ixrozo.lib.model;

/**
 * One recharge package. amount is what the package is worth in yuan, the same as its price.
 */
public class Goods {
	public String id;
	public String title;
	public String gift;
	public String detail;
	public String tag;
	public String code;
	public int price;
	public int type;
	public int buyNum;
	public int amount;

	public Goods() {
	}

	public Goods(String id, int type, int price, int buyNum, String code) {
		this.id = id;
		this.type = type;
		this.price = price;
		this.buyNum = buyNum;
		this.code = code;
		this.amount = price;
	}
}
