/*
 * Loads one page of return records. doInBackground sends the activity's current page to
 * search_rebund_rec and returns either the record array or an error message. onPreExecute shows a
 * progress dialog and onPostExecute dismisses it.
 */
package com.elnetec.activity;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReturnRecordTask extends AsyncTask<Object, Void, Object> {
			
		final ReturnRecordActivity activity;
		
		ReturnRecordTask(ReturnRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		protected final Object doInBackground(Object... params) {
			ContentValues values = new ContentValues();
			// page is read here and advanced only on a successful response, so a failed request
			// asks for the same page next time.
			values.put("pageNo", this.activity.page);
			JSONObject json = ApiClient.getInstance().requestWithParams("search_rebund_rec", values);
			String message = null;
			try {
				message = AppUtils.getErrorMessage(json);
				if (json != null && json.getInt("result") == 0) {
					JSONArray list = json.getJSONArray("list");
					// 设置是否有下一页
					this.activity.loadingMore = "y".equals(json
							.getString("ifHaveNextPage"));
					// loadNext加一页
					this.activity.page++;
					return list;
				}
			} catch (Exception e) {}
			// Reached on failure. When getErrorMessage gives null, the null result means
			// onRecordsLoaded is not called.
			return message;
		}
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			this.activity.showProgressDialog("", "正在查询...", true);
		}

		@Override
		protected final void onPostExecute(Object result) {
			this.activity.dismissProgressDialog();
			// Both the array and an error string go to onRecordsLoaded; only null is dropped.
			if (result != null) {
				ReturnRecordActivity.onRecordsLoaded(this.activity, result);
			}
		}
	}
