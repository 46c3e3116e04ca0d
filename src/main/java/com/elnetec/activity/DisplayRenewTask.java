package com.elnetec.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * Buys or renews the number display service; the server takes the fee from the balance.
 */
final class DisplayRenewTask extends AsyncTask<String, Object, Object> {
	private final DisplayActivity activity;
	private final Context context;

	DisplayRenewTask(DisplayActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected Object doInBackground(String... params) {
		return ApiClient.getInstance().request("Renew_Display");
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject response = (JSONObject) result;
		activity.dismissProgressDialog();
		if (response != null && response.optInt("result", -1) == 0) {
			// The new date and balance come with the account refresh; the auto-renew choice goes
			// with the new service.
			activity.getElnetecApp().updateBalance();
			DisplayActivity.applyAutoPay(activity, activity.autoPayBox.isChecked());
			activity.showToast("去电显号开通成功");
		} else {
			activity.showSimpleDialog(AppUtils.getErrorMessage(response));
		}
	}
}
