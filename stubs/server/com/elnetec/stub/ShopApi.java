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
 * Stand-in for the shop's server, in memory: the items with their stock (shop_items), buying one
 * with the account's balance (shop_buy: refused when not logged in, the item is unknown, disabled
 * or sold out, or the balance is short) and each user's orders (shop_orders).
 */
public final class ShopApi {

	/** An item: price in yuan, total stock and how many are sold. */
	public static final class Item {
		final String id, name, detail;
		final int price, total;
		int sold;
		final boolean enabled;

		public Item(String id, String name, String detail, int price, int total, int sold, boolean enabled) {
			this.id = id;
			this.name = name;
			this.detail = detail;
			this.price = price;
			this.total = total;
			this.sold = sold;
			this.enabled = enabled;
		}

		JSONObject toJson() throws JSONException {
			return new JSONObject().put("id", id).put("name", name).put("detail", detail).put("price", price)
					.put("total", total).put("sold", sold).put("enabled", enabled);
		}
	}

	/** An order: who bought which item, and when. */
	public static final class Order {
		public final String uid, itemId, time;

		Order(String uid, String itemId) {
			this.uid = uid;
			this.itemId = itemId;
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
	}

	public static final List<Item> items = new CopyOnWriteArrayList<Item>();
	public static final List<Order> orders = new CopyOnWriteArrayList<Order>();

	static void install() {
		items.add(new Item("1", "10元话费卡", "可充值10元话费", 10, 100, 0, true));
		items.add(new Item("2", "蓝牙耳机", "限量发售", 99, 1, 0, true));
		items.add(new Item("3", "电影票", "已全部售出", 40, 5, 5, true));
		items.add(new Item("4", "旧款手机壳", "已下架", 15, 10, 0, false));
		ApiServer.register("shop_items", p -> {
			JSONArray list = new JSONArray();
			for (Item item : items) {
				list.put(item.toJson());
			}
			return ApiServer.result(0, null).put("list", list);
		});
		ApiServer.register("shop_buy", ShopApi::buy);
		ApiServer.register("shop_orders", p -> {
			ApiServer.Account account = ApiServer.user(p);
			if (account == null) {
				return ApiServer.result(1, "请先登录");
			}
			JSONArray list = new JSONArray();
			for (Order order : orders) {
				if (order.uid.equals(account.uid)) {
					Item item = find(order.itemId);
					list.put(new JSONObject().put("time", order.time).put("item", item == null ? null : item.toJson()));
				}
			}
			return ApiServer.result(0, null).put("list", list);
		});
	}

	static Item find(String id) {
		for (Item item : items) {
			if (item.id.equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static synchronized JSONObject buy(Map<String, String> p) throws Exception {
		ApiServer.Account account = ApiServer.user(p);
		Item item = find(p.get("id"));
		if (account == null) {
			return ApiServer.result(1, "请先登录");
		} else if (item == null || !item.enabled) {
			return ApiServer.result(1, "商品不存在或已下架");
		} else if (item.sold >= item.total) {
			return ApiServer.result(1, "商品已售完");
		} else if (account.balance < item.price) {
			return ApiServer.result(1, "余额不足, 请先充值");
		}
		account.balance -= item.price;
		item.sold++;
		orders.add(new Order(account.uid, item.id));
		return ApiServer.result(0, null).put("item", item.toJson());
	}
}
