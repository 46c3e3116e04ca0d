/*
 * Registers a phone number off the UI thread. It builds a "reg" request from the TelephonyManager
 * device and subscriber ids plus the phone, and calls apiClient synchronously. It then passes the
 * JSON response to RegisterResultTask on the activity's UI thread.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * 异步注册
 */
final class RegisterTask extends Thread {
	final BaseRLActivity activity;
	private final String phone;
	private final ApiClient apiClient;

	RegisterTask(BaseRLActivity activity, String phone, ApiClient apiClient) {
		this.activity = activity;
		this.phone = phone;
		this.apiClient = apiClient;
	}

	public final void run() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// A missing device id becomes "0086" followed by the phone, so the request always carries
		// an imei.
		if (TextUtils.isEmpty(imei)) {
			imei = "0086" + phone;
		}
		String sn = tm.getSubscriberId();
		if (TextUtils.isEmpty(sn)) {
			sn = "0000";
		}
		ContentValues values = new ContentValues();
		values.put("sn", sn);
		values.put("imei", imei);
		// uid is the subscriber id followed by the phone. For example, sn "0000" and phone "12345"
		// give "000012345".
		String uid = sn + phone;
		values.put("uid", uid);
		values.put("phone", phone);
		JSONObject response = apiClient.requestWithParams("reg", values);
		activity.runOnUiThread(new RegisterResultTask(this, apiClient, response, phone));
	}
}
