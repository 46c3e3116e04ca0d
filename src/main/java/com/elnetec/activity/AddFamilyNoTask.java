/*
 * Sends the family number to the server's "Add_FamilyNo" action on a background thread. Back on
 * the main thread it closes the activity's progress dialog. It then either reports success to the
 * activity or shows the error text in a simple dialog.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class AddFamilyNoTask extends AsyncTask<Object, Object, Object> {
	private final FamilyPhoneActivity activity;
	private final String familyNo;
	AddFamilyNoTask(FamilyPhoneActivity activity, String familyNo){
		this.activity = activity;
		this.familyNo = familyNo;
	}
	@Override
	protected Object doInBackground(Object... params) {
		ContentValues postData = new ContentValues();
		postData.put("familyNo", this.familyNo);
		return ApiClient.getInstance().requestWithParams("Add_FamilyNo", postData);
	}
	@Override
	protected void onPostExecute(Object result) {
		JSONObject response = (JSONObject) result;
		this.activity.dismissProgressDialog();
		String message = null;
		try {
			// Any exception lands in the empty catch and falls through to the dialog, including
			// getInt on a null response. The message is still null if getErrorMessage itself
			// threw.
			message = AppUtils.getErrorMessage(response);
			// Only result 0 counts as success; every other code ends in the dialog below.
			if(response.getInt("result") == 0){
				this.activity.onFamilyNoAdded();
				return;
			}
		} catch (Exception e) {}
		this.activity.showSimpleDialog(message);
	}
}
