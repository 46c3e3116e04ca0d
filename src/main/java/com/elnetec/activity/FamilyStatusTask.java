/*
 * Queries the server in the background; back on the main thread it closes the progress dialog,
 * then caches and shows the family state if the reply succeeded.
 */
package com.elnetec.activity;

import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * Fetches the family number state (status, phone, msg), keeps it in the user's preferences and
 * shows it.
 */
final class FamilyStatusTask extends AsyncTask<Object, Object, Object> {
	private final FamilyPhoneActivity activity;

	FamilyStatusTask(FamilyPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return ApiClient.getInstance().request("Query_FamilyNo");
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject response = (JSONObject) result;
		// The dialog is closed whatever the outcome, so a failed query does not leave it showing.
		activity.dismissProgressDialog();
		// A null reply or a result other than 0 skips both the cache and the display, and no error
		// is shown.
		if (response != null && response.optInt("result", -1) == 0) {
			int status = response.optInt("status");
			// Missing keys are stored as 0 or empty strings, since optInt and optString fall back
			// to those values.
			AppUtils.getUserPrefs(activity).edit().putInt("family.status", status)
					.putString("family.phone", response.optString("phone"))
					.putString("family.msg", response.optString("msg")).commit();
			activity.showFamilyState(status);
		}
	}
}
