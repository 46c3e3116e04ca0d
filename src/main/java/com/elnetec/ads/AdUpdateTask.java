/*
 * Fetches the ad list for one AdCache on an AsyncTask worker thread, at most once per local
 * calendar day per cache. It sends the page, the stored showSeq and the user's credentials to the
 * API method, downloads each listed image, and writes each ad's strings under its list index. It
 * returns a non-null marker only when at least one ad was stored. onPostExecute then runs on the
 * main thread, clears cache.loading, and posts message 3 for that case.
 */
package com.elnetec.ads;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.elnetec.util.AppUtils;
import com.ixrozo.extralib.config.AppConfig;
import com.ixrozo.lib.ApiClient;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdUpdateTask extends AsyncTask<Object, String, Object> {
	final AdCache cache;

	AdUpdateTask(AdCache cache) {
		this.cache = cache;
	}
	
	@Override
	protected final Object doInBackground(Object... params){
		Object result = null;
		String today = AppUtils.formatDate(new Date(), "yyyyMMdd");
		// A second run on the same day returns null without a request, so onPostExecute only
		// clears loading.
		if (today.equals(cache.lastUpdateDate)){
			return result;
		}
		//get user info
		String myNumber = "";
		// When no uid or password is set, both fall back to "10000".
		if (AppConfig.getInstance().uid != null) {
			myNumber = AppConfig.getInstance().uid;
		} else {
			myNumber = "10000";
		}
		String myPwd = "";
		if (AppConfig.getInstance().password != null) {
			myPwd = AppConfig.getInstance().password;
		} else {
			myPwd = "10000";
		}
		// The showSeq saved from the last fully stored list is sent back with the request.
		int showSeq = cache.getPrefs().getInt("showSeq", 0);
		ContentValues cv = new ContentValues();
		cv.put("showSeq", showSeq);
		cv.put("page", cache.pageName);
        cv.put("uid", myNumber);
        cv.put("pwd", myPwd);
        JSONObject response = ApiClient.getInstance().requestWithParams(cache.method, cv);
		// The editor is made even when the request failed. The final commit writes only the keys
		// put into it.
		SharedPreferences.Editor editor = cache.getPrefs().edit();
		int adCount = 0;
		if (response != null) {
			try {
				int ret = response.getInt("result");
				// Only result 0 reads the list and marks today as done. Any other code leaves
				// lastUpdateDate unchanged, so the next startUpdate asks again.
				if (ret == 0) {
					int newShowSeq = response.getInt("showSeq");
					JSONArray list = response.getJSONArray("list");
					if (list != null && list.length() > 0) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject adObj = list.getJSONObject(i);
							String action = adObj.isNull("action") ? null : adObj
									.getString("action");
							String page = adObj.isNull("page") ? null : adObj
									.getString("page");
							String downUrl = adObj.isNull("downUrl") ? null : adObj
									.getString("downUrl");
							String adTitle = adObj.isNull("title") ? null : adObj
									.getString("title");
							// 下载图片
							cache.downloadImage(downUrl,page + "_ad" + i);
							
							editor.putString("title" + i, adTitle);
							editor.putString("action" + i, action);
							editor.putString("page"+i, page);
							adCount++;
						}
						// adCount grows on every pass and an exception leaves the loop, so this
						// holds whenever the loop finishes. After a mid-list exception, the
						// entries already put and their count are still committed, but showSeq and
						// lastUpdateDate are not.
						if (adCount == list.length()) {
							editor.putInt("showSeq", newShowSeq);
						}
						if (adCount > 0) {
							result = new Object();
						}
					}
					// This is reached for an empty list too, which marks the day done without
					// touching the stored ads.
					cache.lastUpdateDate = today;
				}
			} catch (Exception e) {
				Log.e("UpdateADS", "parser josn exception:"+e.getMessage());
			}
		}
		// The count is overwritten only when positive. An empty list keeps the old ads, and after
		// a shorter list the old higher-index keys remain beyond adCount.
		if (adCount > 0) {
			editor.putInt("adCount", adCount);
		}
		editor.commit();
		return result;
	}

	@Override
	protected final void onPostExecute(Object r) {
		// Loading is cleared whatever the result, so a later startUpdate can run again.
		cache.loading = false;
		if (r != null && cache.handler != null) {
			// 通知主UI
			cache.handler.sendEmptyMessage(3);
		}
	}
}
