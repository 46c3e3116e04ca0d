/*
 * Runs the "luckDraw" request on a worker thread. Back on the UI thread, it closes the progress
 * dialog, shows the prize or an error, and ends the page event with a result code.
 */
package com.elnetec.activity;

import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

/**
 * One draw: the server spends a draw and picks the prize; the page then reloads its counts.
 */
final class LotteryDrawTask extends AsyncTask<Object, Integer, Object>
{
	final LotteryActivity activity;
	
	LotteryDrawTask(LotteryActivity activity){
		this.activity = activity;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return ApiClient.getInstance().request("luckDraw");
	}
	@Override
    protected final void onPostExecute(Object result){
		activity.dismissProgressDialog();
		JSONObject json = (JSONObject)result;
		// The code stays "404" when json is null or its result is not 0. It becomes "0" on success
		// and "886" if reading the reply throws.
		String logCode = "404";
		String errorMsg = null;
		boolean succeed = false;
		try {
			errorMsg = AppUtils.getErrorMessage(json);			
			if (json != null && json.getInt("result") == 0){
				succeed = true;
				logCode = "0";
				// The page reloads first so the draws left and the prize counts refresh behind the
				// result dialog.
				activity.loadPage();
				activity.showSimpleDialog("抽奖结果：" + json.getString("name"));
			}			
		}
		catch (Exception e) {
			logCode = "886";
			errorMsg = "系统繁忙(886), 请稍后再试!";
		}	
		activity.endPageEvent(logCode);
		// On failure the dialog shows the message taken from the reply, or the fixed 886 text if
		// parsing threw.
		if (!succeed){
			activity.showSimpleDialog(errorMsg);
		}
	}
}
