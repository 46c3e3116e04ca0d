package com.ixrozo.extralib.api;

import android.content.ContentValues;

import com.ixrozo.lib.ApiClient;
import com.ixrozo.lib.GoodsCallback;
import com.ixrozo.lib.ServerConnector;

import org.json.JSONObject;

/**
 * Moves the account to a new phone: a code to the old phone, its check, a code to the new phone,
 * then the bind with that code.
 */
public final class RebindApi {
	/** The number the last new-phone code went to; the bind is for it. */
	private static String newPhone;

	public static void requestOldPhoneCode(RequestCallback callback) {
		send("Rebind_OldCode", new ContentValues(), 0, callback);
	}

	public static void verifyOldPhoneCode(String code, RequestCallback callback) {
		ContentValues values = new ContentValues();
		values.put("code", code);
		send("Rebind_CheckOldCode", values, 1, callback);
	}

	public static void requestNewPhoneCode(String phone, RequestCallback callback) {
		newPhone = phone;
		ContentValues values = new ContentValues();
		values.put("phone", phone);
		send("Rebind_NewCode", values, 2, callback);
	}

	public static void bindNewPhone(String code, RequestCallback callback) {
		ContentValues values = new ContentValues();
		values.put("phone", newPhone);
		values.put("code", code);
		send("Rebind_Phone", values, 3, callback);
	}

	private static void send(final String method, final ContentValues values, final int step,
			final RequestCallback callback) {
		callback.onRequestStart();
		new ServerConnector(null, new GoodsCallback() {
			@Override
			public Object request() {
				return ApiClient.getInstance().requestWithParams(method, values);
			}

			@Override
			public void handleResult(Object result) {
				JSONObject response = (JSONObject) result;
				if (response == null) {
					callback.onFailure("与服务器连接失败, 请检查网络!");
				} else if (!"0".equals(response.optString("result"))) {
					callback.onFailure(response.optString("reason", "系统繁忙, 请稍后再试!"));
				} else if (step == 0) {
					callback.onOldCodeSent();
				} else if (step == 1) {
					callback.onOldCodeVerified();
				} else if (step == 2) {
					callback.onNewCodeSent();
				} else {
					callback.onBindSuccess();
				}
				callback.onFinish();
			}
		}).connect();
	}
}
