/*
 * Loads one page of gift records by posting the activity's pageNumber to "search_gift_rec". On
 * success it advances pageNumber and sets loadingMore from "ifHaveNextPage". The main-thread step
 * passes either the JSONArray list or an error string to GiveRecordAct.showRecords, with a
 * progress dialog shown around the request.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class GiveRecordTask extends AsyncTask<Object, Object, Object> {
	private final GiveRecordAct activity;
	GiveRecordTask(GiveRecordAct activity){
		this.activity = activity;
	}
	@Override
	protected final Object doInBackground(Object... arg0) {
		ContentValues postData = new ContentValues();
		postData.put("pageNo", this.activity.pageNumber);
		JSONObject json = ApiClient.getInstance()
				.requestWithParams("search_gift_rec", postData);
		try {
			String message = AppUtils.getErrorMessage(json);
			if (json != null && json.getInt("result") == 0) {
				// These activity fields are written from the background thread, before
				// onPostExecute runs.
				this.activity.pageNumber++;
				this.activity.loadingMore = "y".equals(json
						.getString("ifHaveNextPage"));
				// Success returns a JSONArray and failure a String, so showRecords gets one of two
				// types.
				return json.getJSONArray("list");
			}
			return message;
		} catch (Exception e) {
			Log.e("GiveRecordAct", "ExceptionrecomRecord="
					+ e.getMessage());
			return "系统繁忙(886), 请稍后再试!";
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.dismissProgressDialog();
		// result can be null only when getErrorMessage returned null for a failed reply; then
		// nothing is shown.
		if (result != null) {
			GiveRecordAct.showRecords(this.activity, result);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.activity.showProgressDialog("", "正在查询...", true);
	}
}
