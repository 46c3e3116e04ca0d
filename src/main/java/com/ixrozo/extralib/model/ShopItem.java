package com.ixrozo.extralib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An item of the shop as the server sends it. It is completed once all of its stock is sold.
 */
public class ShopItem implements Serializable {
	public String id;
	public String name;
	public String detail;
	public int price;
	public int total;
	public int sold;
	private boolean enabled;

	public ShopItem(JSONObject json) throws JSONException {
		id = json.getString("id");
		name = json.getString("name");
		detail = json.optString("detail");
		price = json.getInt("price");
		total = json.getInt("total");
		sold = json.getInt("sold");
		enabled = json.getBoolean("enabled");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isCompleted() {
		return sold >= total;
	}
}
