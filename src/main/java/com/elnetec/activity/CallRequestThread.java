/*
 * Sends the callback request off the UI thread, then posts a LoginCheckRunnable to the activity's
 * handler with the account and the reply.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.content.SharedPreferences;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * Asks the server to ring the user and connect the callee, with the saved account.
 */
final class CallRequestThread extends Thread {
	final CallingActivity activity;

	CallRequestThread(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		SharedPreferences prefs = AppUtils.getDefaultPrefs(activity);
		String user = prefs.getString("username", null);
		String pwd = prefs.getString("password", null);
		JSONObject json = null;
		// Without a saved account no request is sent and json stays null, but the runnable is
		// still posted so the screen can react.
		if (user != null && pwd != null) {
			// A new client is used, set with the saved account's credentials.
			ApiClient client = new ApiClient();
			client.setCredentials(user, pwd);
			ContentValues values = new ContentValues();
			values.put("callee", activity.phoneNumber);
			// The display flag goes as 1 or 0, and is 0 when the preference is unset.
			values.put("display", AppUtils.getUserPrefs(activity).getBoolean("call.display", false) ? 1 : 0);
			json = client.requestWithParams("callback", values);
		}
		activity.handler.post(new LoginCheckRunnable(this, user, pwd, json));
	}
}
