/*
 * Loads the exchange page with "initLuckDrawExPage". On the UI thread it closes the progress
 * dialog. On result 0 it shows the returned content and parses the number in front of it into
 * activity.amount. The page event always ends with a log code, and a dialog appears whenever the
 * request did not succeed.
 */
package com.elnetec.activity;

import android.os.AsyncTask;

import com.elnetec.util.AppUtils;
import com.ixrozo.lib.ApiClient;

import org.json.JSONObject;

final class LotteryExInitTask extends AsyncTask<Object, Integer, Object>
{
	final LotteryNumActivity activity;
	
	LotteryExInitTask(LotteryNumActivity activity){
		this.activity = activity;
	}
	@Override
	protected final Object doInBackground(Object... params) {
		return ApiClient.getInstance().request("initLuckDrawExPage");
	}
	@Override
    protected final void onPostExecute(Object result){
		activity.dismissProgressDialog();
		JSONObject json = (JSONObject)result;
		System.out.println("抽奖兑换请求返回值-----》"+json);
		String logCode = "404";
		String errorMsg = null;
		boolean succeed = false;
		try {
			// The error text is computed before the result check, so on a non-zero result it is
			// whatever getErrorMessage returns for that JSON.
			errorMsg = AppUtils.getErrorMessage(json);			
			if (json != null && json.getInt("result") == 0){
				succeed = true;
				logCode = "0";						
				final String amount = json.getString("content");
				// Empty content leaves both the amount text and activity.amount unchanged.
				if (amount.length() > 0){
					activity.amountText.setText(amount);
					// The value is the text before the first 元. For "12.5元", activity.amount
					// becomes 12.5, and non-numeric text throws into the catch.
					String[] param = amount.split("元");
					activity.amount = Double.parseDouble(param[0]);
				}
			}			
		}
		catch (Exception e) {
			logCode = "886";
			errorMsg = "系统繁忙(886), 请稍后再试!";
		}	
		activity.endPageEvent(logCode);
		if (!succeed){
			activity.showSimpleDialog(errorMsg);
		}
	}
}
