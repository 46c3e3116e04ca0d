package com.elnetec.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the shop's server: the items with their stock (shop_items), buying one
 * (shop_buy: refused when the item is unknown, disabled or sold out) and each user's orders
 * (shop_orders), all kept in memory.
 */
public final class ShopApi {
	public static final List<JSONObject> items = new CopyOnWriteArrayList<JSONObject>();
	/** Orders as {uid, id, time}. */
	public static final List<JSONObject> orders = new CopyOnWriteArrayList<JSONObject>();

	static void install() throws JSONException {
		addItem("1", "10元话费卡", "可充值10元话费", 10, 100, 0, true);
		addItem("2", "蓝牙耳机", "限量发售", 99, 1, 0, true);
		addItem("3", "电影票", "已全部售出", 40, 5, 5, true);
		addItem("4", "旧款手机壳", "已下架", 15, 10, 0, false);
		ApiServer.register("shop_items", p -> new JSONObject().put("result", 0).put("list", new JSONArray(items)));
		ApiServer.register("shop_buy", ShopApi::buy);
		ApiServer.register("shop_orders", p -> {
			JSONArray list = new JSONArray();
			for (JSONObject order : orders) {
				if (order.getString("uid").equals(p.get("uid"))) {
					list.put(new JSONObject().put("time", order.getString("time")).put("item", find(order.getString("id"))));
				}
			}
			return new JSONObject().put("result", 0).put("list", list);
		});
	}

	public static JSONObject addItem(String id, String name, String detail, int price, int total, int sold,
			boolean enabled) throws JSONException {
		JSONObject item = new JSONObject().put("id", id).put("name", name).put("detail", detail).put("price", price)
				.put("total", total).put("sold", sold).put("enabled", enabled);
		items.add(item);
		return item;
	}

	static JSONObject find(String id) throws JSONException {
		for (JSONObject item : items) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static synchronized JSONObject buy(Map<String, String> p) throws JSONException {
		JSONObject item = find(p.get("id"));
		String reason = null;
		if (p.get("uid") == null) {
			reason = "请先登录";
		} else if (item == null || !item.getBoolean("enabled")) {
			reason = "商品不存在或已下架";
		} else if (item.getInt("sold") >= item.getInt("total")) {
			reason = "商品已售完";
		}
		if (reason != null) {
			return new JSONObject().put("result", 1).put("reason", reason);
		}
		item.put("sold", item.getInt("sold") + 1);
		orders.add(new JSONObject().put("uid", p.get("uid")).put("id", p.get("id"))
				.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return new JSONObject().put("result", 0).put("item", item);
	}
}
