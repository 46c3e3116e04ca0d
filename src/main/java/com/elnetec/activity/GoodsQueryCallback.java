/*
 * Fetches the goods list for the recharge screen and caches it. request sends the stored showSeq
 * and the user's phone to "getGoods". handleResult keeps the reply only when the list in its first
 * section is non-empty. It then saves the whole JSON and the new showSeq to the charge preferences
 * before passing the reply to initData.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.util.Log;

import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class GoodsQueryCallback implements GoodsCallback {
	final RechargeActivity activity;
			
	GoodsQueryCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object request() {
		// Defaults to 0 when no showSeq has been saved yet.
		int showSeq = activity.getChargePrefs().getInt("showSeq", 0);
		ContentValues values = new ContentValues();
		values.put("showSeq", showSeq);
		values.put("phone", AppConfig.getInstance().phone);
		return ApiClient.getInstance().requestWithParams("getGoods", values);
	}

	@Override
	public final void handleResult(Object result) {
		JSONObject json = (JSONObject) result;
		// A null reply, a missing key or an empty goodsList array throws here and is only logged,
		// leaving the cached data and the screen unchanged.
		try {
			int showSeq = json.getInt("showSeq");
			JSONObject sectionObj = json.getJSONArray("goodsList")
					.getJSONObject(0);
			JSONArray goodsList = sectionObj.getJSONArray("list");
			if (goodsList.length() > 0) {
				activity.getChargePrefs().edit()
						.putString("chargeJson", json.toString()).commit();
				activity.getChargePrefs().edit()
						.putInt("showSeq", showSeq).commit();
				activity.initData(json);
			}
		} catch (Exception e) {
			Log.e("RechargeActivity", "queryGoods exception:" + e.getMessage());
		}
	}
}
