/*
 * Loads "shop_orders" through ServerConnector and parses each order into a BuyRecord or a
 * CompleteRecord. The two static lists are swapped in only after the whole response parses. The
 * getters return fresh ArrayLists, so callers never hold the stored lists. The ResultListener gets
 * null on success or a reason string on failure.
 */
package com.ixrozo.extralib.store;

import android.content.Context;

import com.ixrozo.extralib.actvity.ResultListener;
import com.ixrozo.extralib.model.BuyRecord;
import com.ixrozo.extralib.model.CompleteRecord;
import com.ixrozo.extralib.model.ShopItem;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;
import com.ixrozo.lib.ServerConnector;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders as last loaded from the server, split by whether their item is completed.
 * The getters return copies that the caller may change.
 */
public final class OrderRecordStore {
	/**
	 * Replaced whole by load and never changed in place, so copies taken earlier stay as they
	 * were.
	 */
	private static List<BuyRecord> buyRecords = new ArrayList<BuyRecord>();
	private static List<CompleteRecord> completeRecords = new ArrayList<CompleteRecord>();

	public static List<BuyRecord> getBuyRecords() {
		return new ArrayList<BuyRecord>(buyRecords);
	}

	public static List<CompleteRecord> getCompleteRecords() {
		return new ArrayList<CompleteRecord>(completeRecords);
	}

	/**
	 * Loads the orders ("shop_orders"); the listener gets null on success, else the reason.
	 */
	public static void load(Context context, final ResultListener listener) {
		new ServerConnector(context, new GoodsCallback() {
			@Override
			public Object request() {
				return ApiClient.getInstance().request("shop_orders");
			}

			@Override
			public void handleResult(Object result) {
				try {
					JSONObject json = (JSONObject) result;
					if (json.getInt("result") != 0) {
						// A non-zero result reports the server's reason and keeps the previous
						// lists.
						listener.onResult(json.getString("reason"));
						return;
					}
					List<BuyRecord> buys = new ArrayList<BuyRecord>();
					List<CompleteRecord> completes = new ArrayList<CompleteRecord>();
					JSONArray list = json.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject order = list.getJSONObject(i);
						// An order whose item is JSON null becomes a BuyRecord with a null item.
						ShopItem item = order.isNull("item") ? null : new ShopItem(order.getJSONObject("item"));
						// Completed means sold >= total. With total 5 and sold 5, the order goes
						// to completes; with sold 4, it goes to buys.
						if (item != null && item.isCompleted()) {
							completes.add(new CompleteRecord(item, order.getString("time")));
						} else {
							buys.add(new BuyRecord(item, order.getString("time")));
						}
					}
					// Assigned only after every order parsed, so a failure partway leaves both old
					// lists intact.
					buyRecords = buys;
					completeRecords = completes;
					listener.onResult(null);
				} catch (Exception e) {
					// Any exception, including a null result or a missing field, reports the
					// network error text.
					listener.onResult("与服务器连接失败, 请检查网络!");
				}
			}
		}).connect();
	}
}
