package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * Sends the auto-renew choice of the display service. The choice is saved once the server takes
 * it; a refused change the user made puts the box back.
 */
final class AutoPayUpdateTask extends AsyncTask<Object, Object, Object> {
	private final DisplayActivity activity;
	private final boolean autoPay;
	private final boolean update;

	AutoPayUpdateTask(DisplayActivity activity, boolean autoPay, boolean update) {
		this.activity = activity;
		this.autoPay = autoPay;
		this.update = update;
	}

	@Override
	protected Object doInBackground(Object... params) {
		ContentValues values = new ContentValues();
		values.put("autopay", autoPay ? "y" : "n");
		return ApiClient.getInstance().requestWithParams("Display_AutoPay", values);
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject response = (JSONObject) result;
		if (update) {
			activity.dismissProgressDialog();
		}
		if (response != null && response.optInt("result", -1) == 0) {
			AppUtils.getUserPrefs(activity).edit().putBoolean("display.auto.tag", autoPay).commit();
		} else if (update) {
			activity.autoPayBox.setChecked(!autoPay);
			activity.showSimpleDialog(AppUtils.getErrorMessage(response));
		}
	}
}
